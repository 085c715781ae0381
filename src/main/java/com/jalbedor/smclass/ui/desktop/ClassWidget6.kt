/*
 * Subclass of ClassWidget that adds nothing, so it inherits all of ClassWidget's update and delete
 * handling.
 */
package com.jalbedor.smclass.ui.desktop

class ClassWidget6 :ClassWidget(){
}
