package at.dalnerex.fitness.ui.krafttraining

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import at.dalnerex.fitness.model.KtSatz

/**
 * Kraft-Training-Screen.
 *
 * Zeigt die Kraft-Training-Sätze als Liste von Karten.
 */
@Composable
fun KtScreen(viewModel: KtViewModel) {
    // Each new state from the view model recomposes this screen.
    val uiState by viewModel.uiState.collectAsState()

    // Binding to a local val lets the branches smart-cast; the delegated uiState property cannot
    // be smart-cast.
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
                    // Retry calls laden() again; the screen follows whatever state that emits.
                    Button(onClick = { viewModel.laden() }) { Text("Erneut versuchen") }
                }
            }
        }
        is KtUiState.Erfolg -> {
            // An empty result is still a success, so it shows a hint instead of the error view.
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
                    // Items are addressed by position without keys, so each card is tied to its
                    // index, not to a set.
                    items(state.saetze.size) { index ->
                        val satz = state.saetze[index]
                        KtSatzKarte(satz)
                    }
                }
            }
        }
    }
}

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
            val info = buildSatzInfo(satz)
            Text(
                info,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

private fun buildSatzInfo(satz: KtSatz): String {
    return when {
        // Weight and reps are shown only together; a set with just one of them falls through to
        // time, then free text, then the bare set number.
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
