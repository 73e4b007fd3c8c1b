package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Held in a single object so each lambda instance is created once and reused on every
 * recomposition.
 */
public object `ComposableSingletons$GameScreenKt` {
  /**
   * Only changed = 0b10000 (bit 4 set, bit 0 clear) may skip; a value such as 0b10001 always
   * re-emits the icon and label.
   */
  internal val `lambda$_827319798`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
        -827319798,
        false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        // Skip recomposition when nothing changed and the composer allows skipping
        if (changed and 0b10001 != 0b10000 || !(composer.skipping)) {
          Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Restart session",
            modifier = Modifier.size(16.dp),
          )
          Spacer(modifier = Modifier.width(6.dp))
          Text(
            text = "新しいビンゴカードで再開",
            fontSize = 13.0.sp,
            fontWeight = FontWeight.Bold,
          )
        } else {
          // Reuses what this group emitted last time instead of emitting the icon, spacer and
          // label again.
          composer.skipToGroupEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>
}
