package unnamed;

public class RunningAverage {
    private float sum;
    private int count;

    public void add(float newSum) {
        sum += newSum;
        count++;
        if (count == Integer.MAX_VALUE) {
            sum /= 2;
            count /= 2;
        }
    }
}
