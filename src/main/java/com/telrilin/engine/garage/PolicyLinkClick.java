/*
 * Opens the privacy policy web page with an ACTION_VIEW intent, started from the owning privacy
 * screen's engine context when its side item is built.
 */
package com.telrilin.engine.garage;

import android.content.Intent;
import android.net.Uri;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class PolicyLinkClick implements ContentBuilder {
    final PrivacyScreen owner;

    PolicyLinkClick(final PrivacyScreen par1_privacy_screen1) {
        owner = par1_privacy_screen1;
    }

    @Override
	public void build(Renderer par1_renderer) {
        owner.engine.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/public/privacy-policy.htm")));
    }

}
