/*
 * Command-line driver for Config that loads the file if it exists or starts empty, runs one
 * command on a named profile, and saves only after set or remove.
 */
package ai.alraren.server.local.cli.config

import java.io.File

/**
 * Example: FILE get|has|remove NAME, or FILE set NAME USER [TOKEN] [SERVER].
 */
fun main(args: Array<String>) {
    val file = File(args[0])
    val config = if (file.exists()) Config.read(file) else Config()
    when (args[1]) {
        "get" -> println(config.get(args[2]))
        "has" -> println(config.has(args[2]))
        "remove" -> println(config.remove(args[2]))
        "set" -> config.set(args[2], Profile(args[3], args.getOrNull(4), args.getOrNull(5)))
        else -> throw IllegalArgumentException("Unknown command \"${args[1]}\"")
    }
    // Because get and has never write, a missing file stays missing.
    if (args[1] == "set" || args[1] == "remove")
        Config.write(file, config)
}
