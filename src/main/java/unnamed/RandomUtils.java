/*
 * Supplies random ints, bounded picks and shuffled integer ranges, all drawn from one shared
 * Random instance.
 */
package unnamed;

import java.util.List;
import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    public static int nextRandomInt() {
        return RANDOM.nextInt(((int) (System.nanoTime() % Integer.MAX_VALUE)));
    }

    public static int randomBelow(int exclusiveUpperBound) {
        // A non-positive bound yields 0 instead of taking a remainder by zero.
        return exclusiveUpperBound > 0 ? nextRandomInt() % exclusiveUpperBound : 0;
    }

    public static int[] shuffledRange(int bottom, int top) {
        // An empty or inverted range gives an empty array.
        if (top <= bottom) {
            return new int[0];
        }

        List<Integer> list = ArrayListFactory.newArrayList();

        for (int i = bottom; i < top; i++) {
            list.add(i);
        }

        int[] range = new int[list.size()];

        // Draws without replacement: each pick removes its value from the list, so
        // shuffledRange(1, 3) gives [1, 2] or [2, 1].
        for (int i = 0; i < range.length; i++) {
            int idx = randomBelow(list.size());
            range[i] = list.get(idx);
            list.remove(idx);
        }

        return range;
    }

    /**
     * @return a randomly shuffled array containing all non-negative integer numbers smaller than
     * the given upper bound
     */
    public static int[] shuffledIndices(int length) {
        return shuffledRange(0, length);
    }
}
