/*
 * Shows a full-screen, half-transparent dialog with a Cancel and a Send button above a text field,
 * and reports the outcome to a MailListener. The constructor only stores the caller's integer
 * codes. onCreate builds the views, turns the input mode, input flag and return type codes into
 * Android InputType bits and IME options, and adds an optional length filter. Cancel closes the
 * dialog and calls onMailCancel. Send, when the field is not empty, closes it and calls onMailSend
 * with the text about 100 ms later. The inner EditTextEx ignores the Back key while the field has
 * focus.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class EditBoxDialog extends Dialog implements View.OnClickListener {

	/**
	 * 入力タイプ(入力可能な文字を定義)
	 */
	final private int kEditBoxInputModeAny              = 0;	///< 全ての入力を許可
	final private int kEditBoxInputModeEmailAddr        = 1;	///< email入力を許可
	final private int kEditBoxInputModeNumeric          = 2;	///< 数値入力を許可(整数のみ)
	final private int kEditBoxInputModePhoneNumber      = 3;	///< 数値入力を許可(ダイアル)
	final private int kEditBoxInputModeUrl              = 4;	///< url入力を許可
	final private int kEditBoxInputModeDecimal          = 5;	///< 数値入力を許可(浮動小数点)
	final private int kEditBoxInputModeSingleLine       = 6;	///< 単一行の入力を許可

	/**
	 * 入力フラグ
	 */
	final private int kEditBoxInputFlagPassword                   = 0;	///< パスワードの入力に利用
	final private int kEditBoxInputFlagSensitive                  = 1;	///< 予測変換を無効化
	final private int kEditBoxInputFlagInitialCapsWord            = 2;	///< 全ての単語の最初の文字を大文字
	final private int kEditBoxInputFlagInitialCapsSentence        = 3;	///< 全ての文章の最初の文字を大文字
	final private int kEditBoxInputFlagInitialCapsAllCharacters   = 4;	///< 全ての文字を大文字として扱う

	/**
	 * RETURN時の表示タイプ
	 */
	final private int kKeyboardReturnTypeDefault = 0;	///< EditBoxでは特に指定しない場合
	final private int kKeyboardReturnTypeDone    = 1;
	final private int kKeyboardReturnTypeSend    = 2;
	final private int kKeyboardReturnTypeSearch  = 3;
	final private int kKeyboardReturnTypeGo      = 4;

	/**
	 * ButtonID
	 */
	final private int kButtonIdCancel = 0;
	/**
	 * Both ids are given to the buttons with setId, and onClick tells the buttons apart only by
	 * comparing getId against them.
	 */
	final private int kButtonIdSend   = 1;

	/** ButtonEventの通知先 */
	private MailListener listener;

	/** キャンセルボタン */
	private Button mCancelButton;
	/** 決定ボタン */
	private Button mSendButton;

	/** タイトルテキストビュー */
	private TextView mTextViewTitle;

	/** 入力フィールド */
	private EditTextEx mInputEditText;

	/** タイトル */
	final private String mTitle;
	/** メッセージ */
	final private String mMessage;
	/** 入力タイプ */
	final private int mInputMode;
	/** 入力フラグ */
	final private int mInputFlag;
	/** 戻りタイプ */
	final private int mReturnType;
	/** 最大長(0の場合は無制限) */
	final private int mMaxLength;

	private static String  message;

	/** 親クラス */
	private Context mContext;

	/** 現在の入力タイプ(androidのInputTypeを用いる) */
	private int mInputModeContraints = InputType.TYPE_NULL;
	/** 現在の入力フラグ(androidのInputFlagを用いる) */
	private int mInputFlagConstraints = InputType.TYPE_NULL;
	/** 現在複数行か否かのフラグ */
	private boolean mIsMultiline = false;

	// native関数
	private static native void pressedSend(String mes);
	private static native void pressedCancel();

	/**
	 * コンストラクタ
	 * @param pContext    親クラス
	 * @param pTitle      タイトルテキスト
	 * @param pMessage    メッセージテキスト
	 * @param pInputMode  入力タイプ
	 * @param pInputFlag  入力フラグ
	 * @param pReturnType 戻りタイプ
	 * @param pMaxLength  最大長
	 */
	public EditBoxDialog(Context pContext, String pTitle,
			String pMessage, int pInputMode, int pInputFlag,
			int pReturnType, int pMaxLength, MailListener listener) {
		super(pContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// メンバ変数に保存
		this.mContext    = pContext;
		// Only stores the arguments; no views exist until onCreate runs, so getInputEditText
		// returns null and closeKeyboard would throw before the dialog is first shown.
		this.mTitle      = pTitle;
		this.mMessage    = pMessage;
		this.mInputMode  = pInputMode;
		this.mInputFlag  = pInputFlag;
		this.mReturnType = pReturnType;
		this.mMaxLength  = pMaxLength;
		this.listener = listener;
	}

	/**
	 * 画面表示Call
	 * レイアウトの定義などここで記述
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		// ウィンドウの背景を半透明にする
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

		// ベースとなるレイアウトを作成
		LinearLayout llBaseLayout = new LinearLayout(getContext());
		llBaseLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams llBaseLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// ボタンレイアウトの作成
		LinearLayout llButtonLayout = new LinearLayout(getContext());
		llButtonLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 間隔調整
		int sideMargin = 10;

		// キャンセルボタンの作成
		this.mCancelButton  = new Button(getContext());
		LayoutParams lpCancelButtonParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Margins go through convertDipsToPixels so the 10 dip gap keeps its physical size on
		// every screen density.
		lpCancelButtonParams.leftMargin  = this.convertDipsToPixels(sideMargin);
		lpCancelButtonParams.rightMargin = this.convertDipsToPixels(sideMargin);
		this.mCancelButton.setText("キャンセル");
		this.mCancelButton.setOnClickListener(this);
		this.mCancelButton.setId(kButtonIdCancel);
		llButtonLayout.addView(this.mCancelButton, lpCancelButtonParams);

		// 送信ボタンの作成
		this.mSendButton = new Button(getContext());
		LayoutParams lpSendButtonParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpSendButtonParams.leftMargin  = this.convertDipsToPixels(sideMargin);
		lpSendButtonParams.rightMargin = this.convertDipsToPixels(sideMargin);
		this.mSendButton.setText("送信");
		this.mSendButton.setOnClickListener(this);
		this.mSendButton.setId(kButtonIdSend);
		llButtonLayout.addView(this.mSendButton, lpSendButtonParams);

		// ボタンレイアウトを子要素として定義
		llBaseLayout.addView(llButtonLayout);

		// EditTextの作成
		this.mInputEditText = new EditTextEx(getContext());
		LayoutParams lpInputEditTextParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lpInputEditTextParams.leftMargin  = this.convertDipsToPixels(sideMargin);
		lpInputEditTextParams.rightMargin = this.convertDipsToPixels(sideMargin);
		// The field fills all height left under the buttons, so top-left gravity keeps the text at
		// its top instead of vertically centred.
		this.mInputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
		llBaseLayout.addView(this.mInputEditText, lpInputEditTextParams);

		//モーダルレイアウトとして設定
		setContentView(llBaseLayout, llBaseLayoutParams);

		// ウィンドウフルスクリーン化
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 抽出UIを表示しない
		int fCurrentEditTextOptions = this.mInputEditText.getImeOptions();
		// Options are read again right after this call so that the return-type switch below ORs
		// onto a value that still holds IME_FLAG_NO_EXTRACT_UI; with the earlier value that flag
		// would be lost.
		this.mInputEditText.setImeOptions(fCurrentEditTextOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// 必ず入れ直す
		fCurrentEditTextOptions = this.mInputEditText.getImeOptions();

		// 入力タイプを設定
		switch (this.mInputMode)
		{
			/* 全ての入力を許可 */
			case kEditBoxInputModeAny:
			{
				// Unlike single-line mode 6, this mode also allows multiple lines.
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}
			break;

			/* email入力を許可 */
			case kEditBoxInputModeEmailAddr:
			{
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			}
			break;

			/* 数値入力を許可(整数のみ) */
			case kEditBoxInputModeNumeric:
			{
				// Signed integers only: a minus sign is accepted, a decimal point is not; mode 5
				// adds the decimal flag.
				this.mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			}
			break;

			/* 数値入力を許可(ダイアル) */
			case kEditBoxInputModePhoneNumber:
			{
				this.mInputModeContraints = InputType.TYPE_CLASS_PHONE;
			}
			break;

			/* url入力を許可 */
			case kEditBoxInputModeUrl:
			{
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			}
			break;

			/* 数値入力を許可(浮動小数点) */
			case kEditBoxInputModeDecimal:
			{
				this.mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			}
			break;

			/* 単一行の入力を許可 */
			case kEditBoxInputModeSingleLine:
			{
				this.mInputModeContraints = InputType.TYPE_CLASS_TEXT;
			}
			break;
			// An unknown mode code leaves the constraint at TYPE_NULL (0), so only flag bits, if
			// any, end up in the input type.
			default:break; //an invalid value come in
		}

		// 複数行があるかチェック
		if (this.mIsMultiline)
		{
			this.mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}

		// 入力を設定
		this.mInputEditText.setInputType(this.mInputModeContraints | this.mInputFlagConstraints);

		// 入力フラグを設定
		switch (this.mInputFlag)
		{
			/* パスワードの入力に利用 */
			case kEditBoxInputFlagPassword:
			{
				// Password also sets the text class, so the field still gets a text class when the
				// mode code was unknown.
				this.mInputFlagConstraints = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
			}
			break;

			/* 予測変換を無効化 */
			case kEditBoxInputFlagSensitive:
			{
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			}
			break;

			/* 全ての単語の最初の文字を大文字 */
			case kEditBoxInputFlagInitialCapsWord:
			{
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			}
			break;

			/* 全ての文章の最初の文字を大文字 */
			case kEditBoxInputFlagInitialCapsSentence:
			{
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			}
			break;

			/* 全ての文字を大文字として扱う */
			case kEditBoxInputFlagInitialCapsAllCharacters:
			{
				this.mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			}
			break;
			// An unknown flag adds no bits. The type is then set again with both parts, because
			// the earlier call ran while the flag bits were still TYPE_NULL. For example, mode 4
			// with flag 4 gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_URI |
			// TYPE_TEXT_FLAG_CAP_CHARACTERS.
			default:break; //an invalid value come in
		}

		// 入力を設定
		this.mInputEditText.setInputType(this.mInputModeContraints | this.mInputFlagConstraints);

		// 戻りタイプを設定
		switch (this.mReturnType)
		{
			/* EditBoxでは特に指定しない場合 */
			case kKeyboardReturnTypeDefault:
			{
				this.mInputEditText.setImeOptions(fCurrentEditTextOptions | EditorInfo.IME_ACTION_NONE);
			}
			break;

			/* 確定 */
			case kKeyboardReturnTypeDone:
			{
				this.mInputEditText.setImeOptions(fCurrentEditTextOptions | EditorInfo.IME_ACTION_DONE);
			}
			break;

			/* 送信 */
			case kKeyboardReturnTypeSend:
			{
				this.mInputEditText.setImeOptions(fCurrentEditTextOptions | EditorInfo.IME_ACTION_SEND);
			}
			break;

			/* 検索 */
			case kKeyboardReturnTypeSearch:
			{
				this.mInputEditText.setImeOptions(fCurrentEditTextOptions | EditorInfo.IME_ACTION_SEARCH);
			}
			break;

			/* 開く(ブラウザURL入力の場合など) */
			case kKeyboardReturnTypeGo:
			{
				this.mInputEditText.setImeOptions(fCurrentEditTextOptions | EditorInfo.IME_ACTION_GO);
			}
			break;
			default:
			{
				// Unknown return codes fall back to the same IME_ACTION_NONE as code 0.
				this.mInputEditText.setImeOptions(fCurrentEditTextOptions | EditorInfo.IME_ACTION_NONE);
			}
			break;
		}

		// 最大文字長を設定
		if (0 < this.mMaxLength)
		{
			// Only a positive length installs a filter: 50 caps the field at 50 characters, while
			// 0 or a negative value leaves it unlimited.
			InputFilter[] editFilters = new InputFilter[1];
			editFilters[0] = new InputFilter.LengthFilter(this.mMaxLength);
			this.mInputEditText.setFilters(editFilters);
		}

	}

	/**
	 * 入力フィールド取得
	 * @return 入力文字フィールド
	 */
	public EditTextEx getInputEditText() {
		// Null until onCreate has run.
		return this.mInputEditText;
	}

	// クリックイベント
	@Override
	public void onClick(View v) {
		//   キャンセルを選択した場合
		if (v.getId() == kButtonIdCancel)
		{
			((Activity) this.mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The constructor's context must be an Activity for the cast above. The
					// keyboard is hidden before dismiss while the field still has a window token,
					// and the listener hears of the cancel only once the dialog is closed.
					closeKeyboard();
					dismiss(); //close dialog
					EditBoxDialog.this.listener.onMailCancel();
				}
			});
		}
		else if(v.getId() == kButtonIdSend)//送信を選択した場合
		{
			// Empty text does nothing: the dialog stays open and no callback fires.
			if(this.mInputEditText.getText().toString().length() > 0)
			{
				// とりあえずウィンドウは閉じる
				closeKeyboard();
				dismiss();

				// This Handler binds to the looper of the calling thread, the UI thread for click
				// callbacks. So onMailSend runs there about 100 ms after dismiss, reading the text
				// the closed field still holds.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EditBoxDialog.this.listener.onMailSend(EditBoxDialog.this.mInputEditText.getText().toString());
					// 0.1秒後に処理
					}
				}, 100);
			}
		}
	}

	/**
	 * 【独自クラス】BackKeyを無効にしたEditText
	 */
	public class EditTextEx extends EditText
	{
		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 */
		public EditTextEx(Context context)
		{
			super(context);
		}

		/**
		 * Returns true for every key, so each key-down counts as handled; Back additionally skips
		 * EditText's own handling.
		 */
		@Override
		public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) 
		{
			// BackKeyが押された場合なにもしない
			if (pKeyCode != KeyEvent.KEYCODE_BACK)
			{
				super.onKeyDown(pKeyCode, pKeyEvent);
			}
			return true;
		}
	}

	/**
	 * dipをピクセルに変換
	 * @param pDIPs dip値
	 * @return ピクセル値
	 */
	private int convertDipsToPixels(float pDIPs) {
		// Example: at density 2.0, 10 dip gives Math.round(20.0) = 20 px; at 1.5 it gives 15.
		float scale = getContext().getResources().getDisplayMetrics().density;
		return Math.round(pDIPs * scale);
	}

	/**
	 * キーボードを開く
	 */
	private void openKeyboard() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(this.mInputEditText, 0);
	}

	/**
	 * キーボードを閉じる
	 */
	protected void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the field's window token, so it needs onCreate to have run.
		imm.hideSoftInputFromWindow(this.mInputEditText.getWindowToken(), 0);
	}
}
