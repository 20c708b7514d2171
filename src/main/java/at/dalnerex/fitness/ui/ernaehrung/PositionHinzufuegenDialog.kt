/*
 * Shows a dialog for adding one nutrition entry for the given datum, with food name, meal and five
 * numeric fields. All input lives as raw strings in remembered state inside
 * PositionHinzufuegenDialog, and the child composables MahlzeitAuswahl and ZahlEingabe only
 * receive a value and a change callback. Text is turned into a request only when Speichern is
 * pressed. No state here controls visibility, so closing the dialog after onSpeichern or
 * onAbbrechen is up to the caller.
 */
package at.dalnerex.fitness.ui.ernaehrung

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import at.dalnerex.fitness.model.ErnaehrungPositionRequest

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PositionHinzufuegenDialog(
    datum: String,
    onSpeichern: (ErnaehrungPositionRequest) -> Unit,
    onAbbrechen: () -> Unit,
) {
    // Held with remember, so values survive recomposition but start empty again each time the
    // dialog enters composition.
    var lebensmittel by remember { mutableStateOf("") }
    var menge by remember { mutableStateOf("") }
    var protein by remember { mutableStateOf("") }
    var kh by remember { mutableStateOf("") }
    var fett by remember { mutableStateOf("") }
    var kcal by remember { mutableStateOf("") }
    // Starts on the first entry of MAHLZEIT_OPTIONEN, so that list must not be empty or first()
    // throws.
    var gewaehlteMahlzeit by remember { mutableStateOf(MAHLZEIT_OPTIONEN.first()) }

    // Tapping outside the dialog and pressing Abbrechen both call onAbbrechen.
    AlertDialog(
        onDismissRequest = onAbbrechen,
        confirmButton = {
            TextButton(onClick = {
                if (lebensmittel.isBlank()) return@TextButton
                onSpeichern(
                    ErnaehrungPositionRequest(
                        datum,
                        gewaehlteMahlzeit,
                        lebensmittel.trim(),
                        menge.replace(',', '.').toDoubleOrNull(),
                        protein.replace(',', '.').toDoubleOrNull(),
                        kh.replace(',', '.').toDoubleOrNull(),
                        fett.replace(',', '.').toDoubleOrNull(),
                        kcal.replace(',', '.').toDoubleOrNull(),
                    )
                )
            }) { Text("Speichern") }
        },
        dismissButton = {
            TextButton(onClick = onAbbrechen) { Text("Abbrechen") }
        },
        title = { Text("Position hinzufügen") },
        text = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 4.dp)
            ) {
                // Kept exactly as typed here, and trimmed only when the request is built.
                OutlinedTextField(
                    value = lebensmittel,
                    onValueChange = { lebensmittel = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Lebensmittel") },
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                // The picker reports the chosen option back, and this dialog stores it in
                // gewaehlteMahlzeit.
                MahlzeitAuswahl(gewaehlteMahlzeit) { gewaehlteMahlzeit = it }
                Spacer(Modifier.height(8.dp))
                // The numbers stay as text while editing, so partial input such as "3," is never
                // rejected or reformatted.
                ZahlEingabe(label = "Menge (g)", wert = menge, onChange = { menge = it })
                ZahlEingabe(label = "Protein (g)", wert = protein, onChange = { protein = it })
                ZahlEingabe(label = "KH (g)", wert = kh, onChange = { kh = it })
                ZahlEingabe(label = "Fett (g)", wert = fett, onChange = { fett = it })
                ZahlEingabe(label = "kcal", wert = kcal, onChange = { kcal = it })
            }
        },
    )
}

/**
 * Meal picker over MAHLZEIT_OPTIONEN, shared by the add dialog and the Schnelleingabe.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MahlzeitAuswahl(gewaehlt: String, onAuswahl: (String) -> Unit) {
    // Open or closed state belongs to each picker instance, while the chosen value stays with the
    // caller.
    var mahlzeitMenuOffen by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = mahlzeitMenuOffen,
        onExpandedChange = { mahlzeitMenuOffen = it },
    ) {
        // Read-only, so the only way to change the meal is through the menu. menuAnchor lets the
        // menu position itself against this field.
        OutlinedTextField(
            value = gewaehlt,
            onValueChange = {},
            readOnly = true,
            label = { Text("Mahlzeit") },
            shape = RoundedCornerShape(20.dp),
            trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
            modifier = Modifier
                .menuAnchor()
                .fillMaxWidth(),
        )
        ExposedDropdownMenu(
            expanded = mahlzeitMenuOffen,
            onDismissRequest = { mahlzeitMenuOffen = false },
        ) {
            // The choice is passed to the caller first, and then the menu closes.
            MAHLZEIT_OPTIONEN.forEach { opt ->
                DropdownMenuItem(
                    text = { Text(opt) },
                    onClick = {
                        onAuswahl(opt)
                        mahlzeitMenuOffen = false
                    },
                )
            }
        }
    }
}

@Composable
private fun ZahlEingabe(label: String, wert: String, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = wert,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
    // Each field adds its own gap below it, including the last one in the column.
    Spacer(Modifier.height(6.dp))
}
