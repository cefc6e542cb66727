package unnamed;

/**
 * A button action of a BaseDialog.
 */
public interface DialogCallback {
    void onClick();
}
