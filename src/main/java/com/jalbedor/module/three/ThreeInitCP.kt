/*
 * Extends SMModuleInit with an init override that does nothing.
 */
package com.jalbedor.module.three

import com.jalbedor.module.base.SMModuleInit

class ThreeInitCP : SMModuleInit(){

    override fun init() {

    }
}
