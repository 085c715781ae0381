package com.jalbedor.module.base

/**
 * Entry point a module offers for its own start-up work.
 */
abstract class SMModuleInit {
    /**
     * Runs this module's start-up work; the caller picks when and where.
     */
    abstract fun init()
}
