/*
 * Click handler that forwards a tap to the LearningPortfolio activity's back handling, as a system
 * back press would.
 */
package app.feedback.view;

import android.view.View;

import com.gartetor.ui.settings.LearningPortfolio;

public class PortfolioBackListener implements View.OnClickListener {

    public final LearningPortfolio portfolio;

    public PortfolioBackListener(LearningPortfolio portfolio) {
        this.portfolio = portfolio;
    }

    @Override
    public void onClick(View view) {
        portfolio.onBackPressed();
    }
}
