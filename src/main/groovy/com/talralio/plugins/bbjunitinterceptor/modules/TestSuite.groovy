/*
 * The record of one test suite of a Gradle test task's run: its name and class name from the
 * suite's descriptor, its test cases in the order their beforeTest events arrived, and the result
 * types that Gradle reports for the suite and for each test case.
 */
package com.talralio.plugins.bbjunitinterceptor.modules

import org.gradle.api.tasks.testing.TestResult

class TestSuite {

    String name
    String class_name
    String result

    /**
     * One map a test case, holding its name, class_name, result and, for a failed test, exception.
     */
    List test_cases = []

    static TestSuite process(testDescriptor) {
        return new TestSuite(name: testDescriptor.name, class_name: testDescriptor.className)
    }

    void addTestCase(testDescriptor) {
        test_cases << [name: testDescriptor.name, class_name: testDescriptor.className]
    }

    void updateTestCase(testDescriptor, testResult) {
        def testCase = test_cases.find {
            it.name == testDescriptor.name && it.class_name == testDescriptor.className
        }
        if (testCase) {
            testCase.result = testResult.resultType.toString()
            if (testResult.resultType == TestResult.ResultType.FAILURE) {
                testCase.exception = testResult.exception.toString()
            }
        }
    }

    void update(testResult) {
        result = testResult.resultType.toString()
    }
}
