package browser.dialog;

public final class LightningDialogBuilderFactory {
    public static LightningDialogBuilder newInstance() {
        return new LightningDialogBuilder();
    }
}
