package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

public object `ComposableSingletons$SimpleDrawScreenKt` {
  /**
   * Here the mask is 0b0011: only changed = 0b0010 (bit 1 set, bit 0 clear) may skip; 0b0011 or
   * 0b0000 always re-emit the icon.
   */
  internal val `lambda$1133114659`: Function2<Composer, Int, Unit> =
      composableLambdaInstance(
        1133114659,
        false,
      ) { composer: Composer, changed: Int ->
        // Skip recomposition when nothing changed and the composer allows skipping
        if (changed and 0b0011 != 0b0010 || !(composer.skipping)) {
          // The tint is read from MaterialTheme, so the icon follows the colour scheme in effect
          // where the lambda is invoked.
          Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Reset Game",
            tint = MaterialTheme.colorScheme.primary,
          )
        } else {
          composer.skipToGroupEnd()
        }
      } as Function2<Composer, Int, Unit>

  /**
   * Uses mask 0b10001 instead, so only changed = 0b10000 may skip.
   */
  internal val `lambda$_1724647882`: Function3<RowScope, Composer, Int, Unit> =
      composableLambdaInstance(
        -1724647882,
        false,
      ) { rowScope: RowScope, composer: Composer, changed: Int ->
        // Skip recomposition when nothing changed and the composer allows skipping
        if (changed and 0b10001 != 0b10000 || !(composer.skipping)) {
          // A null description keeps the icon out of accessibility announcements; the label beside
          // it carries the meaning.
          Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null)
          Spacer(modifier = Modifier.width(6.dp))
          Text(
            text = "番号を引く",
            fontSize = 14.0.sp,
            fontWeight = FontWeight.Bold,
          )
        } else {
          composer.skipToGroupEnd()
        }
      } as Function3<RowScope, Composer, Int, Unit>
}
