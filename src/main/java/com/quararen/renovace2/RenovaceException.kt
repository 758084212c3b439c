package com.quararen.renovace2

/** A failed backend call: the server's result code (or the HTTP status) and its message. */
class RenovaceException(val code: Int, message: String?) : RuntimeException(message)
