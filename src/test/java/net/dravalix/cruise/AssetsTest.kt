/*
 * Checks that every resource module loads completely and that every image, font, text, sound and
 * music entry resolves once its module is loaded.
 */
package net.dravalix.cruise

import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import net.dravalix.cruise.resources.Font
import net.dravalix.cruise.resources.GameMusic
import net.dravalix.cruise.resources.GameSound
import net.dravalix.cruise.resources.Img
import net.dravalix.cruise.resources.ResModule
import net.dravalix.cruise.resources.Txt
import net.dravalix.cruise.resources.util.get
import net.dravalix.cruise.resources.util.getBundle
import net.dravalix.cruise.resources.util.prepareModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetsTest {

    @Test
    fun everyModuleLoadsAndEveryResourceResolves() {
        Host.launch()
        for (module in ResModule.values()) {
            var progress = 0f
            // The last progress value must already be 1f when prepareModule returns, so each
            // module has to finish loading within the call.
            module.prepareModule { progress = it }
            assertEquals(module.name, 1f, progress)
            // Images are checked inside the loop, right after their own module is prepared; the
            // fonts and texts below are checked only after all modules are.
            Img.values().filter { it.module == module }.forEach { assertTrue(it.name, it.get().regionWidth > 0) }
        }
        Font.values().forEach { assertTrue(it.name, it.get().regions.size > 0) }
        Txt.values().forEach { assertTrue(it.name, it.get().isNotBlank()) }
        // The !! makes a module without a bundle fail the test.
        GameSound.values().forEach { it.module.getBundle()!!.findByName<Sound>(it.soundName) }
        GameMusic.values().forEach { it.module.getBundle()!!.findByName<Music>(it.musicName) }
    }
}
