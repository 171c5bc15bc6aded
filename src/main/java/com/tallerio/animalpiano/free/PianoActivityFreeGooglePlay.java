/*
 * Free-edition piano screen that adds start and exit dialogs around the inherited piano activity,
 * each offering upgrade, rate-to-unlock and privacy-policy links. Offer and rate status is
 * initialized before anything else, then the start dialog appears on every creation. Choosing
 * rate-to-unlock stores the rated flag, sets returningFromRating and opens the store; when the user
 * returns, onResume rebuilds the activity once. The back key never leaves directly but opens the exit
 * dialog. The options menu drops its unlock item once the offer is completed.
 */
package com.tallerio.animalpiano.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerio.animalpiano.resources.AnimalPianoActivity;
import com.tallerio.toddler.MarketHelper;
import com.lorvora.leadboltlib.OfferActivityClickListener;
import com.lorvora.leadboltlib.LeadBoltUtil;
import com.lorvora.offer.OfferAndRateStatus;

public class PianoActivityFreeGooglePlay extends AnimalPianoActivity{
	
	private AlertDialog startDialog;
	private View dialogView;
	/**
	 * These view fields are overwritten each time a dialog is built, so after showEndDialog they
	 * point at the exit dialog's views; listeners are attached right after each lookup, so the
	 * start dialog's buttons still work.
	 */
	private LinearLayout upgradePro, rateUnlock;
	private ImageView ivStartFun;
	private TextView tvPrivacyPolicy, tvExit;
	private static String policy_link="http://policy.example/privacy-policy/";
	private View endDialogView;
	private AlertDialog endDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before the inherited onCreate and before any isRated or isOfferCompleted call,
		// using the prefs name and the sub id shared with the offer screen.
		OfferAndRateStatus.initialize(this, new LeadBoltUtil(), 
				"PIANO_PREFS", AnimalPianoOfferActivity.ANIMAL_PIANO_SUBID);
		super.onCreate(savedInstanceState);
		menuManager.action(R.id.unlock_content, new Runnable() {
			public void run() {
				if(OfferAndRateStatus.isRated()) showUnlockDialogWithoutRateOption();
				else showUnlockDialogWithRateOption();
			}
		});
		
		// Also runs after the recreate() in onResume, so the start dialog reappears once the
		// activity is rebuilt.
		showStartDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// returningFromRating is set only by onRateUnlock; on return, if the rated flag holds, the
		// activity is rebuilt and returningFromRating is cleared so later resumes do nothing.
		if(returningFromRating){
			if(OfferAndRateStatus.isRated()){
				returningFromRating = false;
				recreate();
			}
		}
	}
	
	/**
	 * Starts false on each new instance, so a recreate also resets it.
	 */
	private boolean returningFromRating = false;
	
	public void showStartDialog() {
		// Inflated without a parent, so the root's layout params are dropped; the width is set
		// afterwards on the window instead.
		dialogView = getLayoutInflater().inflate(R.layout.layout_start_dialog, null);
		upgradePro = (LinearLayout) dialogView.findViewById(R.id.ll_upgrade_pro);
		ivStartFun = (ImageView) dialogView.findViewById(R.id.iv_start_fun);
		rateUnlock = (LinearLayout) dialogView.findViewById(R.id.ll_rate_unlock);
		tvPrivacyPolicy = (TextView) dialogView.findViewById(R.id.tv_privacy_policy);
        
		startDialog = new AlertDialog.Builder(this)
		.setView(dialogView)
		.create();
		// Only outside taps are blocked; the back key can still cancel, since cancelable stays at
		// its default.
		startDialog.setCanceledOnTouchOutside(false);
		
		ivStartFun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDialog.dismiss();
			}
		});
        
        upgradePro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before acting means the dialog is already gone when the user returns
				// from the store or browser.
				startDialog.dismiss();
				onUpgradePro();
			}
		});
		
	    rateUnlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDialog.dismiss();
				onRateUnlock();
			}
		});
        
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDialog.dismiss();
				onPrivacyPolicy();
			}
		});
       
        startDialog.show();
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); 
        Window window = startDialog.getWindow();
        // Copying the current attributes keeps the window's other settings and only stretches it
        // to full width, height following the content.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);	
	}
	
    public void onUpgradePro() {
        MarketHelper.goToMarket(this, PIANO_PRO_VERSION_PACKAGE);
    }
    
    public void onRateUnlock() {
        // The flag is stored before the store opens; setting returningFromRating lets onResume
        // rebuild the screen on return.
        OfferAndRateStatus.setRated();
        returningFromRating = true;
        // Opens this free app's own listing through goToMarket, which subclasses may override.
        goToMarket(this.getPackageName());
    }
    
    public void onPrivacyPolicy() {
        // ACTION_VIEW lets whichever app handles the link open it; startActivity throws
        // ActivityNotFoundException if none does.
        Intent link = new Intent(Intent.ACTION_VIEW);
        link.setData(Uri.parse(policy_link));
        startActivity(link);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Checked each time the menu is about to show, so the unlock item vanishes as soon as the
		// offer is completed, without a restart; returning true keeps the menu visible.
		if(OfferAndRateStatus.isOfferCompleted()){
			menu.removeItem(R.id.unlock_content);
		}
		return true;
	}
	
	/**
	 * The positive button opens AnimalPianoOfferActivity, neutral marks the app rated and opens
	 * its listing, negative only closes.
	 */
	private void showUnlockDialogWithRateOption(){
		new AlertDialog.Builder(this)
		.setCancelable(true)
		.setTitle(getString(R.string.unlockmoresongsinstruments))
		.setMessage(getString(R.string.unlockmoresongsinstruments_messagepopular))
		.setPositiveButton(getString(R.string.complete_offer_btn), 
				new OfferActivityClickListener(this, AnimalPianoOfferActivity.class))
		.setNeutralButton(getString(R.string.rate_unlock_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				OfferAndRateStatus.setRated();
				goToMarket(PianoActivityFreeGooglePlay.this.getPackageName());
			}
		})
		.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).show();
	}
	
	/**
	 * Same as the rate variant, except the neutral button opens the pro listing instead of marking
	 * a rating.
	 */
	private void showUnlockDialogWithoutRateOption(){
		new AlertDialog.Builder(this)
		.setCancelable(true)
		.setTitle(getString(R.string.unlockmoresongsinstruments))
		.setMessage(getString(R.string.unlockmoresongsinstruments_messagebuy))
		.setPositiveButton(getString(R.string.complete_offer_btn), 
				new OfferActivityClickListener(this, AnimalPianoOfferActivity.class))
		.setNeutralButton(getString(R.string.buy_pro_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				MarketHelper.goToMarket(PianoActivityFreeGooglePlay.this, PIANO_PRO_VERSION_PACKAGE);
			}
			
		})
		.setNegativeButton(getString(R.string.cancel_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).show();
	}
	
	protected void goToMarket(String packageName){
		MarketHelper.goToMarket(this, packageName);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the activity ends only through the exit text in
		// the dialog.
		showEndDialog();
	}
	
	public void showEndDialog() {
		// A fresh view and dialog are built on every back press; the old endDialog is replaced,
		// not reused.
		endDialogView = getLayoutInflater().inflate(R.layout.layout_end_dialog, null);
		upgradePro = (LinearLayout) endDialogView.findViewById(R.id.ll_upgrade_pro);
		tvExit = (TextView) endDialogView.findViewById(R.id.tv_exit);
		rateUnlock = (LinearLayout) endDialogView.findViewById(R.id.ll_rate_unlock);
		tvPrivacyPolicy = (TextView) endDialogView.findViewById(R.id.tv_privacy_policy);
        
		endDialog = new AlertDialog.Builder(this)
		.setView(endDialogView)
		.create();
		endDialog.setCanceledOnTouchOutside(false);
		
		tvExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
        upgradePro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDialog.dismiss();
				// Nulling the field after dismissal drops the reference; the next back press
				// builds a new dialog regardless.
				endDialog = null;
				onUpgradePro();
			}
		});
       
	    rateUnlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDialog.dismiss();
				endDialog = null;
				onRateUnlock();
			}
		});
        
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDialog.dismiss();
				endDialog = null;
				onPrivacyPolicy();
			}
		});
       
        endDialog.show();
        
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); 
        Window window = endDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);	
	}
	
}
