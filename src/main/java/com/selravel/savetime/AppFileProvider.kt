/*
 * Subclass of the androidx FileProvider that adds no behavior of its own.
 */
package com.selravel.savetime

import androidx.core.content.FileProvider

class AppFileProvider : FileProvider()
