package me.obtalor.common.file

object FileUtils {

    /**
     * Replaces the characters that are not allowed in file names (/ \ : * ? " < > | and control
     * characters) with "_", e.g. "AC/DC: Live" becomes "AC_DC_ Live".
     */
    fun sanitizeFileName(name: String): String {
        // Each banned character becomes exactly one "_", so the length stays the same.
        return name.replace(Regex("[/\\\\:*?\"<>|\\p{Cntrl}]"), "_")
    }
}
