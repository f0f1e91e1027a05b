/*
 * What the plugin's classes share: Gradle's own logger, so that their debug lines show in a
 * Gradle build run with --debug.
 */
package com.talralio.plugins.bbjunitinterceptor

import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging

class Shared {

    static final Logger Log = Logging.getLogger(Shared)
}
