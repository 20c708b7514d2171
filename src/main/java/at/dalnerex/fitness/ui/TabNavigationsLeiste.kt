/*
 * Draws a bottom bar with one item per HauptTab entry. It only reports taps; the caller owns the
 * active tab and passes it back in.
 */
package at.dalnerex.fitness.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun TabNavigationsLeiste(aktiverTab: HauptTab, onTabGewaehlt: (HauptTab) -> Unit) {
    NavigationBar {
        // Items follow HauptTab's declaration order.
        HauptTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == aktiverTab,
                onClick = { onTabGewaehlt(tab) },
                icon = { Icon(tab.icon, contentDescription = null) },
                label = { Text(tab.label) },
            )
        }
    }
}
