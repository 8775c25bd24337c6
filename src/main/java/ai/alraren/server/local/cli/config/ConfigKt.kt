/*
 * Builds the shared Jackson YAML mapper that Config.read and Config.write use; numbers are written
 * quoted as strings and other quoting is kept minimal.
 */
@file:JvmName("ConfigKt")

package ai.alraren.server.local.cli.config

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator
import com.fasterxml.jackson.module.kotlin.KotlinModule

val mapper = ObjectMapper(YAMLFactory()
    .enable(YAMLGenerator.Feature.MINIMIZE_QUOTES)
    .enable(YAMLGenerator.Feature.ALWAYS_QUOTE_NUMBERS_AS_STRINGS)
).apply {
    registerModule(KotlinModule())
}
