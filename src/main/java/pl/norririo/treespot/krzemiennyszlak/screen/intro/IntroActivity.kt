package pl.norririo.treespot.krzemiennyszlak.screen.intro

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.TextView
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.treespot.core.annotations.Generated
import pl.norririo.treespot.core.coreInflater.CoreInflater
import pl.norririo.treespot.core.extensions.executeOnAllChildViews
import pl.norririo.treespot.core_framework.configuration.BaseTreespotApplication
import pl.norririo.treespot.core_framework.configuration.PushSettings
import pl.norririo.treespot.krzemiennyszlak.R
import pl.norririo.treespot.krzemiennyszlak.base.BaseActivity
import pelrenex.client.PushApiResult

@Generated(isImplementedInPlugin = false)
class IntroActivity : BaseActivity() {

    override val layoutId = R.layout.activity_intro

    override val inflater: CoreInflater get() {
        return super.inflater.apply {
            hasToolbar = false
        }
    }

    var currentImageSwitcherIndex = 0
    val ANIMATION_DURATION: Long = 2000

    val ANIMATION_DELAY = 5000L

    var imageSwitcher: ImageSwitcher? = null

    val permissionDisposable = CompositeDisposable()

    val imageSwitcherIds = listOf(R.drawable.sg1, R.drawable.sg2, R.drawable.background)
    var imageSwitcherHandler: Handler = Handler()
    protected val compositeDisposable = CompositeDisposable()
    private val runnableCode = object : Runnable {
        override fun run() {
            currentImageSwitcherIndex++
            if (currentImageSwitcherIndex > imageSwitcherIds.size - 1) {
                currentImageSwitcherIndex = 0
            }
            imageSwitcher?.setImageResource(imageSwitcherIds[currentImageSwitcherIndex])
            imageSwitcherHandler.postDelayed(this, ANIMATION_DELAY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<View>(android.R.id.content)
            .let {
                it as? ViewGroup
            }
            ?.getChildAt(0)
            ?.let { it as? ViewGroup }
            ?.let { viewGroup ->
                viewGroup.executeOnAllChildViews {
                    if (it is TextView) {
                        val el = it as TextView
                        el.text = el.text.toString().toLowerCase()
                    }
                }
            }

        imageSwitcher = findViewById(R.id.image_switcher)
        imageSwitcher?.setFactory {
            ImageView(applicationContext).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = FrameLayout.LayoutParams(-1, -1)
            }
        }
        imageSwitcher?.setImageResource(imageSwitcherIds[currentImageSwitcherIndex])
        imageSwitcher?.inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in).apply {
            duration = ANIMATION_DURATION
        }
        imageSwitcher?.outAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out).apply {
            duration = ANIMATION_DURATION
        }

        val introButtons = listOf(
            findViewById<IntroButton>(R.id.intro_places),
            findViewById<IntroButton>(R.id.intro_map),
            findViewById<IntroButton>(R.id.intro_trips),
            findViewById<IntroButton>(R.id.intro_planner),
            findViewById<IntroButton>(R.id.intro_qr_code),
            findViewById<IntroButton>(R.id.intro_events)
        )

        findViewById<FrameLayout>(R.id.root).apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val dm = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(dm)
                    val positionTranslation = (-dm.heightPixels)
                    introButtons.forEach {
                        animateIntroButton(it, positionTranslation.toFloat())
                    }
                }
            })
        }

        checkForNotificationPayload(intent.extras)

        when (val pushSettings = BaseTreespotApplication.settings.pushSettings) {
            is PushSettings.WithPush -> {
                compositeDisposable.add(
                    pushSettings.pushFacade.register()
                        .flatMap {
                            return@flatMap pushSettings.pushFacade.subscribeToEvent("broadcast")
                        }
                        .onErrorReturnItem(PushApiResult.ERROR)
                        .subscribe { it ->
                            when (it) {
                                PushApiResult.SUCCESS -> BaseTreespotApplication.logger.pushSubscribeSuccessfully("broadcast")
                                PushApiResult.ERROR -> BaseTreespotApplication.logger.pushSubscribeFail("broadcast")
                            }
                        }
                )
            }
        }
    }

    private fun animateIntroButton(imageView: IntroButton, startTranslationPosition: Float) {
        val animatorSet = AnimatorSet()
        val animatorTranslate = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, startTranslationPosition, 0f)
        animatorTranslate.interpolator = LinearInterpolator()

        val animatorScaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, .2f, 1f)
        animatorScaleX.interpolator = LinearInterpolator()
        val animatorScaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, .2f, 1f)
        animatorScaleY.interpolator = LinearInterpolator()
        val animatorRotate = ObjectAnimator.ofFloat(imageView, View.ROTATION, -720f, 0f)
        val animatorAlpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.2f, 1f)
        animatorRotate.interpolator = AccelerateInterpolator()

        animatorSet.playTogether(
            animatorTranslate,
            animatorScaleX,
            animatorScaleY,
            animatorRotate,
            animatorAlpha
        )

        animatorSet.duration = 600
        animatorSet.start()
    }

    override fun onResume() {
        super.onResume()
        imageSwitcherHandler.removeCallbacks(runnableCode)
        imageSwitcherHandler.post(runnableCode)
    }

    override fun onStop() {
        super.onStop()
        imageSwitcherHandler.removeCallbacks(runnableCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    private fun checkForNotificationPayload(extras: Bundle?) {
        extras?.keySet()
            ?.let { System.out.println(it) }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishAffinity()
    }
}
