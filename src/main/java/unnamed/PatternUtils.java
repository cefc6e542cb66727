/*
 * Converts lock patterns on a 3x3 grid to and from a string with one byte per dot, hashes that
 * string with SHA-1 into a lowercase hex digest, and builds random patterns. patternToString and
 * stringToPattern are inverses for cells whose index row * 3 + column is 0 to 8. hashPattern goes
 * through patternToString, so a pattern and its hash agree only while both sides use this same
 * encoding. randomPattern draws its randomness from RandomUtils.
 */
package unnamed;

import android.util.Log;

import com.solrilix.brown.locksystem.lockpattern.widget.LockPatternView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PatternUtils {
    private static final String TAG = PatternUtils.class.getName();

    private PatternUtils() {
        // this is a completely static utility class
    }

    /**
     * Parses binary data into a pattern. See {@link #patternToString} for details.
     */
    public static List<LockPatternView.Cell> stringToPattern(String data) {
        List<LockPatternView.Cell> list = ArrayListFactory.newArrayList();

        try {
            byte[] bytes = data.getBytes("UTF-8");

            for (byte b : bytes) {
                // Byte b becomes row b / 3 and column b % 3; byte 7, for example, gives row 2,
                // column 1.
                list.add(LockPatternView.Cell.of(b / 3, b % 3));
            }
        } catch (UnsupportedEncodingException e) {
            return list;
        }

        return list;
    }

    /**
     * Stores a pattern as a binary data array. Each byte (i.e. every 8 bits) represents a single pattern dot
     * and together they fully represent the pattern.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        // A null pattern encodes as the empty string, the same as an empty list, so both hash
        // identically.
        if (pattern == null) {
            return "";
        }

        int length = pattern.size();
        byte[] data = new byte[length];

        for (int i = 0; i < length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Cell (2, 1) becomes byte 7; values 0 to 8 are single bytes in UTF-8, so the String
            // round-trips through getBytes unchanged.
            data[i] = (byte) (cell.row * 3 + cell.column);
        }

        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Calculates a hash sum of the given pattern. Patterns are converted to binary data
     * before hashing.
     *
     * @see #patternToString
     */
    public static String hashPattern(List<LockPatternView.Cell> pattern) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(patternToString(pattern).getBytes("UTF-8"));
            // Signum 1 reads the digest as a non-negative number, and the width hash.length << 1
            // gives two hex digits per byte, 40 for SHA-1's 20 bytes, so leading zero bytes
            // survive as zero padding. A null Locale applies no localization to the digits.
            BigInteger bigInt = new BigInteger(1, hash);
            return String.format((Locale) null, "%0" + (hash.length << 1) + "x", bigInt).toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Generates a randomized pattern of a given size.
     * <p/>
     * The pattern size is limited to the 9 dots on the pattern grid.
     * The `size` parameter must be in the range [1, 9].
     */
    public static ArrayList<LockPatternView.Cell> randomPattern(int size) {
        if (size <= 0 || size > 9) {
            throw new IndexOutOfBoundsException("`size` must be in range [1, `LockPatternView.MATRIX_SIZE`]");
        }

        List<Integer> result = ArrayListFactory.newArrayList();
        // The first dot is any of the 9 cells; each later dot is chosen from the nearest ring
        // around the previous one that still has an unused cell.
        int lastId = RandomUtils.randomBelow(9);
        result.add(lastId);

        while (result.size() < size) {
            Log.d(TAG, " >> lastId = " + lastId);

            // perform a natural expansion (greatest circuit of one square)
            int row = lastId / 3, column = lastId % 3;
            // prox grows ring by ring around (row, column); for the centre cell 4 this bound is
            // max(1, 2, 1, 2) = 2.
            int maxNatExp = Math.max(Math.max(row, 3 - row), Math.max(column, 3 - column));
            lastId = -1;
            for (int prox = 1; prox <= maxNatExp; prox++) {
                int bottom = row - prox;
                int left = column - prox;
                int top = row + prox;
                int right = column + prox;

                // Sides are tried in random order and, within a side, cells in random order; the
                // first cell not yet in result wins. For lastId 4 at prox 1, case 0 scans ids 0 to
                // 2, case 1 ids 5 and 8, case 2 ids 6 and 7, and case 3 id 3, which together cover
                // the whole ring.
                for (int direction : RandomUtils.shuffledIndices(4)) {
                    // 0 -> top, 1 -> right, 2 -> bottom, 3 -> left
                    switch (direction) {
                        case 0:
                            if (bottom < 0) {
                                break;
                            }

                            for (int i : RandomUtils.shuffledRange(Math.max(0, left), Math.min(3, right + 1))) {
                                lastId = i + bottom * 3;

                                if (result.contains(lastId)) {
                                    lastId = -1;
                                } else {
                                    break;
                                }
                            }
                            break;
                        case 1:
                            if (right >= 3) {
                                break;
                            }

                            for (int i : RandomUtils.shuffledRange(Math.max(0, bottom + 1), Math.min(3, top + 1))) {
                                lastId = i * 3 + right;

                                if (result.contains(lastId)) {
                                    lastId = -1;
                                } else {
                                    break;
                                }
                            }
                            break;
                        case 2:
                            if (top >= 3) {
                                break;
                            }

                            for (int i : RandomUtils.shuffledRange(Math.max(0, left), Math.min(3, right))) {
                                lastId = i + top * 3;

                                if (result.contains(lastId)) {
                                    lastId = -1;
                                } else {
                                    break;
                                }
                            }
                            break;
                        case 3:
                            if (left < 0) {
                                break;
                            }

                            for (int i : RandomUtils.shuffledRange(Math.max(0, bottom + 1), Math.min(3, top))) {
                                lastId = i * 3 + left;

                                if (result.contains(lastId)) {
                                    lastId = -1;
                                } else {
                                    break;
                                }
                            }
                            break;
                    }

                    // A hit on any side ends the side loop; otherwise lastId is still -1 and the
                    // next side is tried.
                    if (lastId >= 0) {
                        break;
                    }
                }

                // No free cell on this ring, so the next, wider ring is tried.
                if (lastId < 0) {
                    continue;
                }

                result.add(lastId);
                break;
            }

            // Reached only when every ring up to maxNatExp was full; the negative id is then
            // appended as it is.
            if (lastId < 0) {
                result.add(lastId);
            }
        }

        ArrayList<LockPatternView.Cell> pat = ArrayListFactory.newArrayList();

        for (int pos : result) {
            pat.add(LockPatternView.Cell.of(pos));
        }

        return pat;
    }
}
