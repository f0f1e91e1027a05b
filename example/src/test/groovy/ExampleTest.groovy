/*
 * Gives the example build one passing, one failing and one ignored JUnit test.
 */
import org.junit.Ignore
import org.junit.Test

class ExampleTest {

    @Test
    void passes() {
        assert 1 + 1 == 2
    }

    @Test
    void fails() {
        assert 1 + 1 == 3 : 'one and one make two'
    }

    @Ignore
    @Test
    void isIgnored() {
    }
}
