/*
 * Renders one day's nutrition log with Jetpack Compose, reading date, load state and a quick-entry
 * flag from ErnaehrungViewModel as StateFlows. User actions go back to the view model as calls:
 * day navigation, retry, adding a position and quick entry. Two floating buttons set local flags
 * that show the add dialog or the quick-entry dialog; each dialog's callback forwards its result
 * and then clears its flag. On success the day's totals card comes first, then positions grouped
 * under the meals in MAHLZEIT_OPTIONEN, in that list's order.
 */
package at.dalnerex.fitness.ui.ernaehrung

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.dalnerex.fitness.model.ErnaehrungPosition
import at.dalnerex.fitness.model.ErnaehrungTag

// Reihenfolge, in der die Mahlzeiten angezeigt werden
val MAHLZEIT_OPTIONEN = listOf("Frühstück", "Mittagessen", "Abendessen", "Snack")

/**
 * Stateless apart from the two dialog flags and the snackbar host; everything else comes from the
 * view model, so this screen recomposes whenever any of the three collected flows emits.
 */
@Composable
fun ErnaehrungScreen(viewModel: ErnaehrungViewModel) {
    val uiState by viewModel.uiState.collectAsState()
    val datum by viewModel.datum.collectAsState()
    val schnellEingabeGeraten by viewModel.schnellEingabeGeraten.collectAsState()

    var zeigePositionDialog by remember { mutableStateOf(false) }
    var zeigeSchnellDialog by remember { mutableStateOf(false) }
    val snackbarHostState = remember { SnackbarHostState() }

    // Quittung nach erreichter Schnelleingabe anzeigen, dann zurücksetzen
    LaunchedEffect(schnellEingabeGeraten) {
        if (schnellEingabeGeraten) {
            snackbarHostState.showSnackbar("Schnelleingabe wird verarbeitet...")
            viewModel.schnellEingabeQuittieren()
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            Column(horizontalAlignment = Alignment.End) {
                FloatingActionButton(
                    onClick = { zeigeSchnellDialog = true },
                    modifier = Modifier.padding(bottom = 8.dp),
                    containerColor = MaterialTheme.colorScheme.secondary
                ) { Icon(Icons.Default.Mic, contentDescription = "Schnelleingabe") }
                FloatingActionButton(
                    onClick = { zeigePositionDialog = true },
                    containerColor = MaterialTheme.colorScheme.primary
                ) { Icon(Icons.Default.Add, contentDescription = "Lebensmittel hinzufügen") }
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
        ) {
            // The date is shown in its toString form; moving back or forward is left entirely to
            // the view model, which then emits a new date and state.
            DatumNavigator(
                datum = datum.toString(),
                onZurueck = { viewModel.tagZurueck() },
                onVor = { viewModel.tagVor() }
            )

            Spacer(Modifier.height(8.dp))

            // Copying uiState into a local val lets the when branches smart-cast it, which a
            // delegated property does not allow.
            when (val state = uiState) {
                is ErnaehrungUiState.Laden -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is ErnaehrungUiState.Fehler -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(state.meldung, color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(8.dp))
                        // Retry only asks the view model to load again; the screen shows whatever
                        // state that produces.
                        Button(onClick = { viewModel.laden() }) { Text("Erneut versuchen") }
                    }
                }
                is ErnaehrungUiState.Erfolg -> ErnaehrungInhalt(state.tag)
            }
        }
    }

    // The dialogs are composed after the Scaffold, so they overlay it. Saving forwards the request
    // and closes the dialog in the same callback. Cancelling only closes it.
    if (zeigePositionDialog) {
        PositionHinzufuegenDialog(
            datum = datum.toString(),
            onSpeichern = { request ->
                viewModel.positionHinzufuegen(request)
                zeigePositionDialog = false
            },
            onAbbrechen = { zeigePositionDialog = false }
        )
    }

    if (zeigeSchnellDialog) {
        SchnellEingabeDialog(
            onErgebnis = { mahlzeit, text ->
                viewModel.schnellEingabe(mahlzeit, text)
                zeigeSchnellDialog = false
            },
            onAbbrechen = { zeigeSchnellDialog = false }
        )
    }
}

@Composable
private fun DatumNavigator(datum: String, onZurueck: () -> Unit, onVor: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onZurueck) {
            Icon(Icons.Default.ChevronLeft, contentDescription = "Vorheriger Tag")
        }
        Text(datum, style = MaterialTheme.typography.titleMedium)
        IconButton(onClick = onVor) {
            Icon(Icons.Default.ChevronRight, contentDescription = "Nächster Tag")
        }
    }
}

@Composable
private fun ErnaehrungInhalt(tag: ErnaehrungTag) {
    // A day without positions shows only the placeholder and returns early, so no totals card is
    // drawn for it.
    if (tag.positionen.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Noch keine Einträge", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { ErnaehrungKopf(tag = tag) }
        // groupBy keeps each meal's positions in their original order. For example, [Snack A,
        // Frühstück B, Snack C] gives Frühstück [B] and Snack [A, C]. The loop then shows
        // Frühstück before Snack and skips Mittagessen and Abendessen through continue.
        val gruppiertNachMahlzeit = tag.positionen.groupBy { it.mahlzeit }
        for (mahlzeit in MAHLZEIT_OPTIONEN) {
            val positionen = gruppiertNachMahlzeit[mahlzeit] ?: continue
            // Each meal header is its own lazy item, followed by one item per position, so long
            // days are composed only as far as they are visible.
            item { MahlzeitKopf(mahlzeit) }
            items(positionen) { position ->
                PositionZeile(position)
            }
        }
    }
}

@Composable
private fun ErnaehrungKopf(tag: ErnaehrungTag) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("Tagessumme", style = MaterialTheme.typography.titleSmall)
            Text("%.0f kcal".format(tag.gesamt_kcal), style = MaterialTheme.typography.titleMedium)
            Text(
                "Protein %.1f g · KH %.1f g · Fett %.1f g".format(
                    tag.gesamt_protein_g, tag.gesamt_kh_g, tag.gesamt_fett_g
                ),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
private fun MahlzeitKopf(mahlzeit: String) {
    Text(
        mahlzeit,
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.titleSmall
    )
}

@Composable
private fun PositionZeile(position: ErnaehrungPosition) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // The amount is appended in parentheses only when menge_g is set; otherwise the line shows
        // just the food name.
        Text(position.lebensmittel + (position.menge_g?.let { " ($it g)" } ?: ""))
        // Only the values the position has are listed.
        val werte = buildList {
            position.kcal?.let { add("$it kcal") }
            position.protein_g?.let { add("Protein $it g") }
            position.kh_g?.let { add("KH $it g") }
            position.fett_g?.let { add("Fett $it g") }
        }
        // When all four nutrient values are null the second line is left out entirely, so the row
        // is a single line.
        if (werte.isNotEmpty()) {
            Text(
                werte.joinToString(" · "),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
