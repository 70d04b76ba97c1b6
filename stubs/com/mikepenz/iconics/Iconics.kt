// Stand-in for Iconics core (com.mikepenz:iconics-core): keeps the application context and the registered typefaces by mapping prefix.
package com.mikepenz.iconics

import android.content.Context
import com.mikepenz.iconics.typeface.ITypeface

object Iconics {
    lateinit var applicationContext: Context
        private set
    private val fonts = HashMap<String, ITypeface>()

    @JvmStatic
    fun init(context: Context) {
        applicationContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun registerFont(font: ITypeface): Boolean {
        fonts[font.mappingPrefix] = font
        return true
    }
}
