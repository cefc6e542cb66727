/*
 * Builds one explicit LockService intent at class load, so AppContextHolder.context must be set
 * first.
 */
package unnamed;

import android.content.Intent;

import com.solrilix.brown.engine.lock.LockService;

public class LockServiceIntent {
    public static Intent lockServiceIntent = new Intent(AppContextHolder.context, LockService.class);
}
