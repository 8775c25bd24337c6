/*
 * Tests Config against YAML profile files in a JUnit temporary directory, covering reading,
 * lookup, replacement, presence checks, removal and a write-then-read round trip. The shared work
 * text holds one complete profile and one with no user, so lookups and removals of that incomplete
 * entry fail with IllegalStateException.
 */
package ai.alraren.server.local.cli.config

import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.*

class ConfigTest {
    @TempDir
    lateinit var dir: File

    // Writes the text to a fresh file in the temporary directory and parses it, so each call
    // yields its own Config.
    private fun read(yaml: String): Config {
        val file = File(dir, "profiles.yaml")
        file.writeText(yaml)
        return Config.read(file)
    }

    private val work = "profiles:\n  work:\n    user: ann\n    token: t0k\n    server: http://localhost:8080\n" +
        "  broken:\n    token: t1k\n"

    @Test
    fun readsAndGetsProfiles() {
        val config = read(work)
        assertEquals(Profile("ann", "t0k", "http://localhost:8080"), config.get("work"))
        assertNull(config.get("home"))
        assertNull(read("other: 1\n").get("work"))
        // A profile with a token but no user still reads, and fails only when it is accessed.
        val error = assertFailsWith<IllegalStateException> { config.get("broken") }
        assertEquals("No user defined for profile \"broken\"", error.message)
    }

    @Test
    fun setReplacesOlderProfile() {
        val config = read(work)
        config.set("work", Profile("bob", null, null))
        assertEquals(Profile("bob", null, null), config.get("work"))
    }

    @Test
    fun checksProfiles() {
        val config = read(work)
        assertTrue(config.has("work"))
        assertFalse(config.has("home"))
        assertFalse(Config().has("work"))
    }

    @Test
    fun removesProfiles() {
        val config = read(work)
        assertEquals(Profile("ann", "t0k", "http://localhost:8080"), config.remove("work"))
        assertNull(config.remove("work"))
        assertNull(Config().remove("work"))
        assertFailsWith<IllegalStateException> { config.remove("broken") }
        // The failed removal still dropped the entry, even though building its Profile threw.
        assertFalse(config.has("broken"))
    }

    @Test
    fun writesNumberLikeStringsQuoted() {
        val config = Config()
        config.set("bond", Profile("james", "007", null))
        val file = File(dir, "written.yaml")
        Config.write(file, config)
        // Quoting keeps 007 a string on re-read, where unquoted it could parse as a number.
        assertContains(file.readText(), "token: \"007\"")
        assertEquals(Profile("james", "007", null), Config.read(file).get("bond"))
    }
}
