/*
 * Collects a meal choice and free text and hands both to onErgebnis, while an outside tap or
 * Abbrechen calls onAbbrechen. Both values live only in the dialog, so they start fresh each time
 * it enters composition.
 */
package at.dalnerex.fitness.ui.ernaehrung

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Meal plus free text for POST api/v1/ernaehrung/schnell; a blank text sends nothing.
 */
@Composable
fun SchnellEingabeDialog(
    onErgebnis: (mahlzeit: String, text: String) -> Unit,
    onAbbrechen: () -> Unit,
) {
    // Preselected to the first MAHLZEIT_OPTIONEN entry, so Senden works without any choice.
    var gewaehlteMahlzeit by remember { mutableStateOf(MAHLZEIT_OPTIONEN.first()) }
    var text by remember { mutableStateOf("") }

    // Senden does not close the dialog itself; the caller has to drop it from composition after
    // onErgebnis. The text is trimmed first, so " Nudeln " goes out as "Nudeln".
    AlertDialog(
        onDismissRequest = onAbbrechen,
        confirmButton = {
            TextButton(onClick = {
                if (text.isBlank()) return@TextButton
                onErgebnis(gewaehlteMahlzeit, text.trim())
            }) { Text("Senden") }
        },
        dismissButton = {
            TextButton(onClick = onAbbrechen) { Text("Abbrechen") }
        },
        title = { Text("Schnelleingabe") },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                // A new selection only changes local state; nothing is sent until Senden.
                MahlzeitAuswahl(gewaehlteMahlzeit) { gewaehlteMahlzeit = it }
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Was hast du gegessen?") },
                    maxLines = 4,
                )
            }
        },
    )
}
