// Stand-in for the host's net.minecraft.client.gui.screens.AccessibilityOnboardingScreen: the first-start accessibility screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {
    public AccessibilityOnboardingScreen() {
        super(Component.m_237115_("accessibility.onboarding.screen.title"));
    }

    // Continue: the screen is marked as seen in the options and the title screen follows.
    @Override
    protected void m_7856_() {
        // Only Continue is built; the game's screen also has narrator and accessibility buttons.
        m_142416_(Button.m_253074_(Component.m_237113_("Continue"), button -> {
            f_96541_.f_91066_.f_263744_ = false;
            f_96541_.f_91066_.m_92169_();
            f_96541_.m_91152_(new TitleScreen(true));
        }).m_252987_(f_96543_ / 2 - 75, f_96544_ - 40, 150, 20).m_253136_());
    }
}
