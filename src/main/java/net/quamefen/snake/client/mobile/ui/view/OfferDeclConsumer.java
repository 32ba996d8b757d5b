/*
 * Adapts the Consumer interface to ReviveViewMobile.acceptOffer by casting each accepted object to
 * OfferDecl.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.offers.OfferDecl;

public final class OfferDeclConsumer implements Consumer {

	@Override
	public final void accept(Object i) {
		ReviveViewMobile.acceptOffer((OfferDecl)i);
	}
}
