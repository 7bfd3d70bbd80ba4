package shared.game.client.input;

/**
 * A stick position and its distance from the centre, for the dead-zone test.
 */
public class StickVector {
    public float x;
    public float y;
    public float magnitude;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
        this.magnitude = (float) Math.sqrt(x * x + y * y);
    }
}
