/*
 * Starts a separate gradle process on the example project's test task and checks what it prints.
 * One test checks the console lines for each of ExampleTest's three results. The other runs with
 * --debug and checks the logged listener events and the JSON record of the suites and test cases.
 * Both require the build to exit with 0 even though ExampleTest.fails fails.
 */
package com.talralio.plugins.bbjunitinterceptor

import groovy.json.JsonSlurper
import org.junit.Test

/**
 * Runs the example build in the real Gradle with the plugin from target/classes.
 */
class BbJunitInterceptorPluginTest {

    static String runExample(String... options) {
        def process = (['gradle', '--no-daemon', '-p', 'example', 'test'] + options.toList()).execute()
        def output = new StringBuffer()
        // Stdout and stderr go into the one buffer, so the checks find lines from either stream.
        process.consumeProcessOutput(output, output)
        // If the build exits with a nonzero code, the assertion message is the whole captured
        // output.
        assert process.waitFor() == 0 : output
        return output.toString()
    }

    @Test
    void consoleShowsEachTestAndTheFailureWithItsStackTrace() {
        def output = runExample()
        assert output.contains('ExampleTest > passes PASSED')
        assert output.contains('ExampleTest > fails FAILED')
        assert output.contains('ExampleTest > isIgnored SKIPPED')
        assert output.contains('java.lang.AssertionError: one and one make two')
        assert output.contains('at ExampleTest.fails(ExampleTest.groovy:')
    }

    @Test
    void recordHoldsTheSuitesAndTestCasesAndDebugShowsEachEvent() {
        def output = runExample('--debug')
        ['beforeSuite: NAME=ExampleTest', 'beforeTest: NAME=passes', 'afterTest: NAME=fails',
         'afterSuite: NAME=ExampleTest'].each { assert output.contains(it) }

        // The record is expected on one line, so only the text from its opening brace to the end
        // of that line is parsed.
        def json = output.substring(output.indexOf('{"test_task_name"')).readLines().first()
        def record = new JsonSlurper().parseText(json)
        assert record.test_task_name == 'test' && record.test_task_path == ':test'
        // The suite for the whole run takes FAILURE from the one failing test beneath it.
        assert record.test_suites.find { it.name == 'Gradle Test Run :test' }.result == 'FAILURE'
        def suite = record.test_suites.find { it.class_name == 'ExampleTest' }
        assert suite.name == 'ExampleTest' && suite.result == 'FAILURE'
        // The expected order is the order in which the beforeTest events arrived, which TestSuite
        // keeps.
        assert suite.test_cases.collect { [it.name, it.result] } == [['passes', 'SUCCESS'], ['fails', 'FAILURE'], ['isIgnored', 'SKIPPED']]
        assert suite.test_cases[1].exception.startsWith('java.lang.AssertionError: one and one make two')
    }
}
