package unnamed;

import android.content.Context;

import com.solrilix.brown.locksystem.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * This interface defines the methods that convert a CharArray to a Pattern and vice versa.
 */
public interface PatternCodec {

    /**
     * This method will convert the input CharArray to Pattern.
     * @param chars CharArray
     * @return List<LockPatternView.Cell>
     */
    List<LockPatternView.Cell> toPattern(Context ctx, char[] chars);

    /**
     * This method will convert the input Pattern to CharArray.
     * @return char[]
     */
    char[] toCharArray(Context ctx, List<LockPatternView.Cell> pattern);

}
