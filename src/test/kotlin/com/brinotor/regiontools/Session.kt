package com.brinotor.regiontools

import example.ExampleHost
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files

/**
 * Runs input lines through the example host on a world folder (a new one by default), saves it
 * and gives all that was printed.
 */
fun session(vararg lines: String, folder: File = Files.createTempDirectory("world").toFile()): String {
    val printed = ByteArrayOutputStream()
    val out = System.out
    System.setOut(PrintStream(printed, true))
    try {
        val host = ExampleHost(folder)
        lines.forEach { host.run(it) }
        host.stop()
    } finally {
        System.setOut(out)
    }
    return printed.toString()
}

/** An admin, Steve, who has made region "r" from 0 64 0 to 9 70 9 and then lowered that flag. */
fun region(flag: String, vararg lines: String): String = session(
    "Steve joins op", "Alex joins", "Steve /wp wand", "Steve left 0 64 0", "Steve right 9 70 9 up",
    "Steve /wp create r", "Steve /wp flag r $flag false", "Steve hold empty", *lines,
)

/** How often text stands in this output. */
fun String.occurrences(text: String): Int = split(text).size - 1
