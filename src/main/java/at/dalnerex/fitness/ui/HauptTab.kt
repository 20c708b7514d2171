/*
 * Defines the app's five main tabs, each pairing a display label with a Material icon. Declaration
 * order sets each tab's ordinal and its position in values().
 */
package at.dalnerex.fitness.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bed
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.MonitorWeight
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.ui.graphics.vector.ImageVector

// ============================================================
// HauptTab – Haupt-Tabs der App mit Label und Icon
// ============================================================
enum class HauptTab(val label: String, val icon: ImageVector) {
    /**
     * TRAINING is declared first, so it has ordinal 0 and comes first in values().
     */
    TRAINING("Training", Icons.Default.FitnessCenter),
    ERNAEHRUNG("Ernährung", Icons.Default.Restaurant),
    GEWICHT("Gewicht", Icons.Default.MonitorWeight),
    SCHLAF("Schlaf", Icons.Default.Bed),
    THERMO("Thermo", Icons.Default.LocalFireDepartment)
}
