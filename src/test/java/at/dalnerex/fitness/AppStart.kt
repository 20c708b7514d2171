package at.dalnerex.fitness

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import at.dalnerex.fitness.data.ApiClient
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The app's start here: runs MainActivity under Robolectric, its host on this machine, against the
 * server named by -Dfitness.api.url (default http://localhost:8000/, the stand-in in stubs/).
 * Prints the texts of the first screen and writes its picture to target/app-start.png.
 * Not picked up by the plain test run; started by name (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AppStart {

    init {
        ApiClient.baseUrl = System.getProperty("fitness.api.url", "http://localhost:8000/")
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        println("Server: ${ApiClient.baseUrl}")
        println("Erster Bildschirm:")
        texte(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        val bild = compose.activity.window.decorView.withFrameCommits {
            compose.onRoot().captureToImage().asAndroidBitmap()
        }
        val datei = File("target/app-start.png")
        datei.outputStream().use { bild.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Bild: ${datei.absolutePath}")
    }

    private fun texte(node: SemanticsNode): List<String> =
        ((node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            node.children.flatMap { texte(it) }).filter { it.isNotBlank() }
}
