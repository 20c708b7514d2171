/*
 * Renders the strength-training screen from the view model's UI state: a spinner while loading, an
 * error text with a retry button on failure, and on success an entry form above the list of
 * recorded sets. The form keeps its field values in its own remembered state. On save it builds a
 * KtSatzRequest and passes it up through onSpeichern to viewModel.satzSpeichern, so the screen
 * changes the list only through new states. Template exercises go from the success state into the
 * form's dropdown. Each set card's summary line comes from buildSatzInfo.
 */
package at.dalnerex.fitness.ui.krafttraining

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import at.dalnerex.fitness.model.KtSatz
import at.dalnerex.fitness.model.KtSatzRequest
import at.dalnerex.fitness.model.KtVorlage

/**
 * Kraft-Training-Screen.
 *
 * Zeigt die Kraft-Training-Sätze als Liste von Karten.
 */
@Composable
fun KtScreen(viewModel: KtViewModel) {
    // Every new value emitted by uiState recomposes the when below, so switching between loading,
    // error and success needs no other trigger.
    val uiState by viewModel.uiState.collectAsState()

    // Binding the delegated property to a local val lets the branches smart-cast to Fehler and
    // Erfolg, which a delegated property alone would not allow.
    when (val state = uiState) {
        is KtUiState.Laden -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        is KtUiState.Fehler -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        state.meldung,
                        modifier = Modifier.padding(16.dp),
                        color = MaterialTheme.colorScheme.error,
                    )
                    // Retry only calls laden(); the view then changes solely through the state the
                    // view model emits next.
                    Button(onClick = { viewModel.laden() }) { Text("Erneut versuchen") }
                }
            }
        }
        is KtUiState.Erfolg -> {
            Column(modifier = Modifier.fillMaxSize()) {
                // heuteDatum is passed as a function reference, so the date is read when Speichern
                // is pressed, not when the form was composed.
                KtSatzFormular(
                    vorlagen = state.vorlagen,
                    heuteDatum = viewModel::heuteDatum,
                    onSpeichern = { viewModel.satzSpeichern(it) },
                )
                Spacer(Modifier.height(8.dp))
                if (state.saetze.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            "Noch keine Einträge",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp),
                    ) {
                        // No key is given, so list items are tracked by their position in saetze.
                        items(state.saetze) { satz ->
                            KtSatzKarte(satz)
                        }
                    }
                }
            }
        }
    }
}

/**
 * One card per set: the exercise name as title, with the summary line from buildSatzInfo beneath
 * it.
 */
@Composable
private fun KtSatzKarte(satz: KtSatz) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                satz.uebung,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                buildSatzInfo(satz),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Entry form for one set; it only validates and converts input, and hands the result to
 * onSpeichern.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun KtSatzFormular(
    vorlagen: List<KtVorlage>,
    heuteDatum: () -> String,
    onSpeichern: (KtSatzRequest) -> Unit,
) {
    // Every exercise of the loaded templates, each once, offered by the Übung field's menu.
    val uebungen = remember(vorlagen) { vorlagen.flatMap { it.uebungen }.distinct() }
    // These remember calls have no key, so the typed values survive recomposition and a change of
    // vorlagen, and they are not cleared after a save.
    var uebung by remember { mutableStateOf("") }
    var menuOffen by remember { mutableStateOf(false) }
    var satzNr by remember { mutableStateOf("") }
    var gewicht by remember { mutableStateOf("") }
    var wdh by remember { mutableStateOf("") }
    var zeit by remember { mutableStateOf("") }
    var freitext by remember { mutableStateOf("") }

    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Satz erfassen", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(8.dp))

            // The field takes typing too, so an exercise outside the templates can be recorded.
            ExposedDropdownMenuBox(expanded = menuOffen, onExpandedChange = { menuOffen = it }) {
                OutlinedTextField(
                    value = uebung, onValueChange = { uebung = it },
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryEditable).fillMaxWidth(),
                    label = { Text("Übung") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = menuOffen) },
                    singleLine = true,
                )
                // The menu is shown only when there is something to pick, so with no template
                // exercises an open request never shows an empty popup.
                ExposedDropdownMenu(
                    expanded = menuOffen && uebungen.isNotEmpty(),
                    onDismissRequest = { menuOffen = false },
                ) {
                    // Picking an item replaces whatever was typed and closes the menu.
                    uebungen.forEach { name ->
                        DropdownMenuItem(
                            text = { Text(name) },
                            onClick = { uebung = name; menuOffen = false },
                        )
                    }
                }
            }
            Row {
                // All four number fields hold raw text; conversion happens only when Speichern is
                // pressed.
                KtZahlFeld("Satz-Nr.", satzNr, Modifier.weight(1f)) { satzNr = it }
                Spacer(Modifier.width(8.dp))
                KtZahlFeld("Gewicht (kg)", gewicht, Modifier.weight(1f)) { gewicht = it }
            }
            Row {
                KtZahlFeld("Wdh.", wdh, Modifier.weight(1f)) { wdh = it }
                Spacer(Modifier.width(8.dp))
                KtZahlFeld("Zeit (min)", zeit, Modifier.weight(1f)) { zeit = it }
            }
            OutlinedTextField(
                value = freitext, onValueChange = { freitext = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Freitext") },
                singleLine = true,
            )
            Spacer(Modifier.height(8.dp))

            // Only the set number is trimmed before parsing, so " 3 " gives 3. The weight accepts
            // a comma decimal: "62,5" becomes "62.5" and then 62.5. Repetitions and minutes are
            // parsed as typed, so " 8" or "8.0" yields null and is sent as absent rather than
            // rejected. Freitext is sent only when not blank, otherwise null, and is not trimmed.
            Button(
                onClick = {
                    val nr = satzNr.trim().toIntOrNull()
                    // The request needs both the exercise and the set number, so without them
                    // nothing is sent.
                    if (uebung.isBlank() || nr == null) return@Button
                    onSpeichern(KtSatzRequest(
                        uebung     = uebung.trim(),
                        satz_nr    = nr,
                        gewicht_kg = gewicht.replace(',', '.').toDoubleOrNull(),
                        wdh        = wdh.toIntOrNull(),
                        zeit_min   = zeit.toIntOrNull(),
                        freitext   = freitext.ifBlank { null },
                        datum      = heuteDatum(),
                    ))
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Speichern") }
        }
    }
}

/**
 * Shared number field: the decimal keyboard is only a hint and the text is not filtered, so any
 * string reaches onChange.
 */
@Composable
private fun KtZahlFeld(label: String, wert: String, modifier: Modifier, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = wert, onValueChange = onChange,
        modifier = modifier, label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
    )
}

/**
 * The first matching branch wins, so each set shows one kind of detail. With gewicht_kg 60.0, wdh
 * 10 and zeit_min 5 the result is "Satz 2: 60.0 kg × 10 Wdh" and the time is left out. With weight
 * but no repetitions, it falls through to the time or the free text. A Double prints with its
 * decimal part, as in "60.0".
 */
private fun buildSatzInfo(satz: KtSatz): String {
    return when {
        satz.gewicht_kg != null && satz.wdh != null ->
            "Satz ${satz.satz_nr}: ${satz.gewicht_kg} kg × ${satz.wdh} Wdh"
        satz.zeit_min != null ->
            "Satz ${satz.satz_nr}: ${satz.zeit_min} Min"
        satz.freitext != null ->
            "Satz ${satz.satz_nr}: ${satz.freitext}"
        else ->
            "Satz ${satz.satz_nr}"
    }
}
