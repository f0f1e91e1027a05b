/*
 * Builds a record of one Gradle test task's run by turning on detailed console logging and
 * attaching a listener to the task. Gradle's suite and test callbacks create TestSuite objects and
 * update them, and those objects are kept in both a private lookup map and the public test_suites
 * list. Suites must be registered in beforeSuite before their tests' callbacks can find them.
 */
package com.talralio.plugins.bbjunitinterceptor.modules

import com.talralio.plugins.bbjunitinterceptor.Shared
import org.gradle.api.tasks.testing.TestDescriptor
import org.gradle.api.tasks.testing.TestListener
import org.gradle.api.tasks.testing.TestResult

class TestTaskRun {

    /**
     * Suites in the order their beforeSuite events arrived; these are the same objects the lookup
     * map holds.
     */
    List test_suites = []
    String test_task_name
    String test_task_path

    /**
     * Keyed by the suite descriptor's name when a suite is registered.
     */
    private Map internalTestSuiteMap = [:]
    /**
     * Looks up the descriptor's className, then its parent's, climbing until a match or the root;
     * for example, a test under class com.Foo finds the suite stored as com.Foo, while an
     * unmatched chain returns null.
     */
    private TestSuite getTestSuite(def testDescriptor) {
        if (testDescriptor) {
            TestSuite testSuite = internalTestSuiteMap[testDescriptor.className]
            if (testSuite) {
                return testSuite
            }

            return getTestSuite(testDescriptor.parent)
        }
        return null
    }

    /**
     * Debug text only; yields an empty string for a null descriptor and adds the result only when
     * one is given.
     */
    private static String toString(def testDescriptor, def testResult = null) {
        def result = ""
        if (testDescriptor) {
            result += "NAME=${testDescriptor.name}, CLASSNAME=${testDescriptor.className}, PARENT=${testDescriptor.parent}"
        }
        if (testResult) {
            result += ", RESULT=${testResult.resultType}"
        }
        return result
    }

    static TestTaskRun process(theTestTask) {
        TestTaskRun myTestTaskRun = new TestTaskRun()
        myTestTaskRun.test_task_name = theTestTask.name
        myTestTaskRun.test_task_path = theTestTask.path

        // Configure console output
        theTestTask.testLogging {
            events "passed", "skipped", "failed", "standardOut"
            showExceptions true
            exceptionFormat "full"
            showCauses true
            showStackTraces true
        }

        // Intercept test events
        theTestTask.addTestListener(new TestListener() {
            void afterSuite(TestDescriptor testDescriptor, TestResult testResult) {
                Shared.Log.debug("afterSuite: ${toString(testDescriptor, testResult)}")
                TestSuite testSuite = myTestTaskRun.internalTestSuiteMap[testDescriptor.name] ?: myTestTaskRun.getTestSuite(testDescriptor)
                if (testSuite) {
                    testSuite.update(testResult)
                }
            }
            void beforeSuite(TestDescriptor testDescriptor) {
                Shared.Log.debug("beforeSuite: ${toString(testDescriptor)}")
                TestSuite testSuite = myTestTaskRun.getTestSuite(testDescriptor)
                // A new suite is made only when no ancestor already matches, so nested suites
                // reuse the enclosing one.
                if (!testSuite) {
                    def newTestSuite = TestSuite.process(testDescriptor)
                    myTestTaskRun.internalTestSuiteMap[testDescriptor.name] = newTestSuite
                    myTestTaskRun.test_suites << newTestSuite
                }
            }
            void afterTest(TestDescriptor testDescriptor, TestResult testResult) {
                Shared.Log.debug("afterTest: ${toString(testDescriptor, testResult)}")
                TestSuite testSuite = myTestTaskRun.getTestSuite(testDescriptor)
                if (testSuite) {
                    testSuite.updateTestCase(testDescriptor, testResult)
                }
            }
            void beforeTest(TestDescriptor testDescriptor) {
                Shared.Log.debug("beforeTest: ${toString(testDescriptor)}")
                TestSuite testSuite = myTestTaskRun.getTestSuite(testDescriptor)
                // Tests with no matching suite on their parent chain are not recorded.
                if (testSuite) {
                    testSuite.addTestCase(testDescriptor)
                }
            }
        })

        return myTestTaskRun
    }
}
