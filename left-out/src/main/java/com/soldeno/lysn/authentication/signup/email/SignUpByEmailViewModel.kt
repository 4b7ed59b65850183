/*
 * Runs the logic behind the email sign-up screens. It checks the email and code input, turns the
 * error codes from the last send or confirm reply into string resource ids, and runs a
 * once-per-second countdown for the emailed code. Views observe remainingTime, inputValid,
 * resendEnabled and timerRunning, and only this class writes them. startTimer creates or reuses
 * one java.util.Timer and schedules a fresh AuthTimerTask, whose Handler reacts to the arg1 of
 * each message. Editing either input field discards the held reply, so an old server error is not
 * reported after the user changes the text.
 */
package com.soldeno.lysn.authentication.signup.email

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import com.dearu.bubble.fnc.R
import com.soldeno.lysn.authentication.signup.email.request.ResponseConfirmEmailCode
import com.soldeno.lysn.authentication.signup.email.request.ResponseSendEmailCode
import java.util.Timer

class SignUpByEmailViewModel : ViewModel() {
    private val mutableRemainingTime = MutableLiveData<Int>()
    val remainingTime: LiveData<Int> = mutableRemainingTime

    private val mutableInputValid = MutableLiveData<Boolean>()
    val inputValid: LiveData<Boolean> = mutableInputValid

    private val mutableResendEnabled = MutableLiveData<Boolean>()
    val resendEnabled: LiveData<Boolean> = mutableResendEnabled

    private val mutableTimerRunning = MutableLiveData<Boolean>()
    val timerRunning: LiveData<Boolean> = mutableTimerRunning


    fun setResendEnabled(v: Boolean) {
        mutableResendEnabled.b(v)
    }

    fun setTimerRunning(v: Boolean) {
        mutableTimerRunning.b(v)
    }

    private var sendEmailCodeResponse: ResponseSendEmailCode? = null
    private var confirmEmailCodeResponse: ResponseConfirmEmailCode? = null

    fun setSendEmailCodeResponse(v: ResponseSendEmailCode?) {
        sendEmailCodeResponse = v
    }

    fun setConfirmEmailCodeResponse(v: ResponseConfirmEmailCode?) {
        confirmEmailCodeResponse = v
    }

    /**
     * Cancels the task and the timer, then drops the timer, because a cancelled java.util.Timer
     * cannot schedule again. The next startTimer then builds a new one.
     */
    fun stopTimer() {
        timerTask?.apply {
            cancel()
        }
        timer?.apply {
            cancel()
        }
        timer = null
    }

    private var timer: Timer? = null
    var timerTask: AuthTimerTask? = null
        private set

    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to the calling
     * thread's Looper and handleMessage runs there. When a timer already exists, the previous task
     * is cancelled first so the old countdown stops ticking.
     */
    fun startTimer() {
        if (timer == null) {
            timer = Timer("Timer-auth")
        } else {
            timerTask?.apply {
                cancel()
            }
        }

        // A new task is built on every start because a cancelled TimerTask cannot be scheduled
        // again.
        timerTask = AuthTimerTask(System.currentTimeMillis(), object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                mutableRemainingTime.b(msg.arg1)

                val remainTime = remainingTime.a() ?: 0
                // A missing value counts as 0, so it also ends the countdown: the task is marked
                // expired and cancelled, and the code input becomes invalid.
                if (remainTime <= 0) {
                    timerTask?.apply {
                        markExpired(true)
                        cancel()
                    }
                    setTimerRunning(false)
                    mutableInputValid.b(false)
                } else if (remainTime >= 600) {
                    setTimerRunning(false)
                }
            }
        })

        timer?.apply {
            // The first run happens at once, then one follows every 1000 ms.
            timer!!.schedule(timerTask, 0, 1000)
        }
    }

    /**
     * Splits whole seconds into mm:ss; for example, 125 gives 02:05, and a null value gives 00:00.
     */
    fun getFormattedRemainingTime(): String {
        val minute = (remainingTime.a() ?: 0) / 60
        val second = (remainingTime.a() ?: 0) % 60

        return String.format("%02d:%02d", minute, second)
    }

    fun clearEditText(editText: EditText) {
        editText.setText("")
    }

    /**
     * Returns a string resource id. Empty text gives empty_string, an address that fails
     * Patterns.EMAIL_ADDRESS gives talkafe_email_invalid, and otherwise the result is the mapped
     * error of the last send reply.
     */
    fun validateEmailInput(emailEditText: EditText): Int {

        emailEditText.text?.apply {
            if (isEmpty()) {
                return R.string.empty_string
            }

            if (!Patterns.EMAIL_ADDRESS.matcher(this).matches()) {
                return R.string.talkafe_email_invalid
            }

            return getSendEmailErrorMessage(sendEmailCodeResponse?.errorCode)
        }

        return getSendEmailErrorMessage(sendEmailCodeResponse?.errorCode)
    }

    /**
     * null and 0 fall through to empty_string. Each listed code returns its own message, for
     * example 30011 gives talkafe_email_already_join, and any other code gives the unknown-error
     * string.
     */
    fun getSendEmailErrorMessage(errorCode: Int?): Int {
        when (errorCode) {
            null, 0 -> {

            }
            30012 -> {
                return R.string.talkafe_email_invalid
            }
            30011 -> {
                return R.string.talkafe_email_already_join
            }
            30013 -> {
                return R.string.sign_up_request_over_alert
            }
            30019 -> {
                return R.string.sign_up_auth_code_req_not_yet
            }
            else -> {
                return R.string.wibeetalk_moim_error_code_unknown
            }
        }

        return R.string.empty_string
    }

    /**
     * With no reply held, expiry is reported only if remainingTime is known and at most 0. A null
     * remainingTime gives empty_string.
     */
    fun getConfirmEmailCodeErrorMessage(): Int {
        when (confirmEmailCodeResponse?.errorCode) {
            null -> {
                if (remainingTime.a()?.let { it <= 0 } == true) {
                    return R.string.signup_time_expired
                }
            }
            0 -> {

            }
            30018 -> {
                return R.string.sign_up_auth_code_not_vaild
            }
            else -> {
                return R.string.wibeetalk_moim_error_code_unknown
            }
        }

        return R.string.empty_string
    }

    fun checkEmailInput(s: Editable, alert: TextView) {
        // Drops the last send reply so its error is not shown again after an edit.
        sendEmailCodeResponse = null
        mutableInputValid.b(s.length > 0)

        alert.text?.apply {
            if (this.length > 0) {
                alert.setText("")
            }
        }
    }

    fun checkEmailCodeInput(s: Editable) {
        confirmEmailCodeResponse = null
        // Valid only from four characters on, so a three-character code stays invalid.
        mutableInputValid.b(s.length > 0 && s.length >= 4)
        // Every edit of the code sets timerRunning to false.
        setTimerRunning(false)
    }
}
