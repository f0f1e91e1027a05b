/*
 * The class that Gradle loads for the plugin id com.talralio.plugins.bbjunitinterceptor. Every Test
 * task of the project, also one added later, gets a TestTaskRun, which the task keeps as its extra
 * property testTaskRun so that a build script can read the record after the run.
 */
package com.talralio.plugins.bbjunitinterceptor

import com.talralio.plugins.bbjunitinterceptor.modules.TestTaskRun
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.tasks.testing.Test

class BbJunitInterceptorPlugin implements Plugin<Project> {

    void apply(Project project) {
        project.tasks.withType(Test) { theTestTask ->
            theTestTask.ext.testTaskRun = TestTaskRun.process(theTestTask)
        }
    }
}
