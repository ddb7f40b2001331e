/*
 * Supplies placard text and style, with priority 0 and TestPlan.DEFAULT options unless overridden.
 */
package app.arena;

public interface PlacardSource {
    String getText();

    SettingScope getStyle();

    default int getPriority() {
        return 0;
    }

    default TestPlan getOptions(BridgeMessage.ActionMessage message) {
        return TestPlan.DEFAULT;
    }
}
