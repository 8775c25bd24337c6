/*
 * Keeps a parsed YAML document as a nested map and reads, stores and deletes named profiles under
 * its "profiles" key. read loads a file through the shared mapper into a mutable top-level map.
 * get, has, set and remove then work on that map in memory, and only write saves the whole map
 * back to disk. set and remove first swap read-only nested maps for mutable copies before they
 * edit them.
 */
package ai.alraren.server.local.cli.config

import com.fasterxml.jackson.core.type.TypeReference
import java.io.File
import java.io.FileWriter

class Config(val yaml: MutableMap<String, Any> = mutableMapOf()) {
    fun get(name: String): Profile? {
        // Returns null when the file has no "profiles" section or no entry of that name.
        val profiles = (yaml["profiles"] as Map<String, Map<String, String>>?) ?: return null
        return profiles.entries.firstOrNull { it.key == name }?.let {
            val user = it.value["user"]
                ?: throw IllegalStateException("No user defined for profile \"$name\"")
            Profile(user, it.value["token"], it.value["server"])
        }
    }

    fun set(name: String, value: Profile) {
        // When "profiles" is missing, an empty read-only map is put in, and the check below then
        // replaces it with a mutable copy, so the cast that follows sees a MutableMap.
        yaml.putIfAbsent("profiles", mapOf<String, Any>())
        if (yaml["profiles"] !is MutableMap<*, *>) {
            val profiles = yaml["profiles"] as Map<String, Any>
            yaml["profiles"] = profiles.toMutableMap()
        }
        @Suppress("UNCHECKED_CAST")
        val profiles = yaml["profiles"] as MutableMap<String, Any>
        profiles.putIfAbsent(name, mapOf<String, String>())
        if (profiles[name] !is MutableMap<*, *>) {
            val profile = profiles[name] as Map<String, String>
            profiles[name] = profile.toMutableMap()
        }
        @Suppress("UNCHECKED_CAST")
        val profile = profiles[name] as MutableMap<String, String?>
        // Clearing first means a Profile with a null token or server removes those keys instead of
        // keeping the old entry's values.
        profile.clear()
        profile["user"] = value.user
        value.token?.let { profile["token"] = it }
        value.server?.let { profile["server"] = it }
    }

    fun has(profile: String): Boolean {
        val profiles = yaml["profiles"] as Map<*, *>? ?: return false
        return profiles.containsKey(profile)
    }

    fun remove(profile: String): Profile? {
        if (!yaml.containsKey("profiles"))
            return null
        if (yaml["profiles"] !is MutableMap<*, *>) {
            val profiles = yaml["profiles"] as Map<String, Any>
            yaml["profiles"] = profiles.toMutableMap()
        }
        @Suppress("UNCHECKED_CAST")
        val profiles = yaml["profiles"] as MutableMap<String, Any>
        // Gives back the deleted entry as a Profile, or null when no entry has that name; an entry
        // without "user" throws, after it has already been removed.
        return (profiles.remove(profile) as Map<String, String>?)?.let {
            val user = it["user"]
                ?: throw IllegalStateException("No user defined for profile \"$profile\"")
            Profile(user, it["token"], it["server"])
        }
    }

    companion object {
        fun read(file: File): Config {
            val yaml = mapper.readValue(file, object : TypeReference<Map<String, Any>>() {})
            return Config(yaml.toMutableMap())
        }

        fun write(file: File, config: Config) {
            mapper.writeValue(FileWriter(file), config.yaml)
        }
    }
}
