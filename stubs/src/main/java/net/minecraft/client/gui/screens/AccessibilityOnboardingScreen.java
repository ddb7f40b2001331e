// Stand-in for the host's net.minecraft.client.gui.screens.AccessibilityOnboardingScreen: the first-start accessibility screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {
    public AccessibilityOnboardingScreen() {
        super(Component.m_237115_("accessibility.onboarding.screen.title"));
    }
}
