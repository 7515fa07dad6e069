/*
 * Runs a form for changing the current driver. It fetches change options from the API, and only
 * once they arrive does it show and build the form: fixed fields, server-defined extra fields, a
 * signature pad, injury photos and the terms link. On save, validationForm checks every section,
 * builds a request map and passes it to save; a successful save posts an EventBus event and closes
 * the activity. The shared state is options, the two image adapters, imagePicker and
 * selectedRouteType, all filled in during onDataLoaded. Every network call goes through the
 * generic load, which registers its subscription in compositeDisposable, and onDestroy disposes of
 * it.
 */
package hu.qualaza.android.v2

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.williamww.silkysignature.views.SignaturePad

import de.greenrobot.event.EventBus

import hu.qualaza.android.R
import hu.qualaza.android.base.activity.BasisActivity
import hu.qualaza.android.data.api.BaseApiManager
import hu.qualaza.android.data.result.DataResult
import hu.qualaza.android.data.result.ErrorResult
import hu.qualaza.android.event.Event
import hu.qualaza.android.event.EventResultTypeEnum
import hu.qualaza.android.event.EventTypeEnum
import hu.qualaza.android.util.AppConf
import hu.qualaza.android.util.DialogUtil
import hu.qualaza.android.util.ImagePicker
import hu.qualaza.android.util.Logs
import hu.qualaza.android.widget.ButtonPlus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DriverChangeActivity : BasisActivity() {

    companion object {
        const val PARAM_IS_DRIVER = "PARAM_IS_DRIVER"
        const val PARAM_ACTUAL_KM = "PARAM_ACTUAL_KM"
        const val PARAM_OPTIONS = "PARAM_OPTIONS"
        const val MINIMUM_IMAGES_COUNT = 1
        const val MAXIMUM_IMAGES_COUNT = 10
    }

    // A non-master customer is asking to become the driver
    private val wannaBeDriver = AppConf.getCustomer().dashBoardData.is_master.not()
    /**
     * Assigned only in onDataLoaded. Every method that reads it is reached through views that are
     * wired there, so none can run earlier.
     */
    private lateinit var options: DriverChangeOption
    /**
     * Null until initImages runs. Every photo count treats null as 0 items.
     */
    private var adapter: DriverChangeImagesAdapter? = null
    /**
     * Created lazily the first time previous images are shown, then reused on later toggles.
     */
    private var previousImagesAdapter: DriverChangePreviousImagesAdapter? = null
    /**
     * Stays null until the user picks a value in the dialog. It is required only when
     * wannaBeDriver is true.
     */
    var selectedRouteType: RouteType? = null
    private lateinit var imagePicker: ImagePicker

    override fun getLayout(): Int = R.layout.activity_driver_change

    override fun init(rootView: View?) {


        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val window = window
            window.statusBarColor = Color.BLACK
        }

        // Hidden until the parameters load, so nothing can be typed or saved before options
        // exists.
        findViewById<NestedScrollView>(R.id.scrollView).visible(false)
        findViewById<LinearLayout>(R.id.licenceContainer).visible(false)
        findViewById<ButtonPlus>(R.id.save).visible(false)
        findViewById<ButtonPlus>(R.id.cancel).visible(false)

        load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels pending requests, so their callbacks cannot reach views of a destroyed
        // activity.
        compositeDisposable.dispose()
        compositeDisposable.clear()
    }

    fun load() {
        // Uses the loading dialog. On an error the user can retry, which calls load again, or
        // decline, which closes the activity because the form cannot be built without options.
        load(apiManager.getDriverChangeParameters(), object : DataResult<DriverChangeOption> {
                    override fun setResult(result: DriverChangeOption?) {
                        if (result != null) {
                            onDataLoaded(result)
                        } else {
                            dialogUtil.showRetryAlertMessage(R.string.error_try_again, object : DialogUtil.RetryListener {
                                override fun onOptionSelected(retry: Boolean) {
                                    if (retry) {
                                        load()
                                    } else {
                                        finish()
                                    }
                                }
                            })
                        }
                    }
                }, object : ErrorResult {
            override fun setError(e: Throwable?) {
                dialogUtil.showRetryAlertMessage(R.string.error_try_again, object : DialogUtil.RetryListener {
                    override fun onOptionSelected(retry: Boolean) {
                        if (retry) {
                            load()
                        } else {
                            finish()
                        }
                    }
                })
            }
        }, true)
    }

    /**
     * options must be assigned before the init calls, since addExtraFields and initLicence read it
     * directly and later handlers read it too.
     */
    internal fun onDataLoaded(response: DriverChangeOption) {
        options = response
        findViewById<NestedScrollView>(R.id.scrollView).visible(true)
        findViewById<LinearLayout>(R.id.licenceContainer).visible(true)
        findViewById<ButtonPlus>(R.id.save).visible(true)
        findViewById<ButtonPlus>(R.id.cancel).visible(true)
        initViews()
        initSignaturePad()
        setClickListeners()
        initImages()
        addExtraFields()
        initLicence()
    }

    private fun initViews() {
        // The route type and licence sections appear only for a non-master customer asking to
        // drive.
        findViewById<FrameLayout>(R.id.routeTypeContainer).visible(wannaBeDriver)
        findViewById<ContentItemV2>(R.id.routeType).setLabel(getString(R.string.dashboard_route_type))
        findViewById<ContentItemV2>(R.id.routeType).setErrorText(getString(R.string.error_required))
        findViewById<ContentItemV2>(R.id.actualKm).setLabel(getString(R.string.set_km_actual_km))
        findViewById<ContentItemV2>(R.id.actualKm).useAsEditText()
        findViewById<ContentItemV2>(R.id.actualKm).setInputType(InputType.TYPE_CLASS_NUMBER)
        // actualKm is always added to the fields that validationForm passes to checkForm, whatever
        // its content.
        findViewById<ContentItemV2>(R.id.actualKm).required = true
        findViewById<ContentItemV2>(R.id.actualKm).setErrorText(getString(R.string.set_km_error_cant_empty))
        findViewById<ContentItemV2>(R.id.hasInjury).setLabel(getString(R.string.driver_change_has_injury))
        findViewById<LinearLayout>(R.id.licenceContainer).visible(wannaBeDriver)
    }

    private fun addExtraFields() {
        // Builds one ContentItemV2 per server field, or none when extra_fields is null. The field
        // id is stored as the view tag and later becomes the key of that field's value in the
        // request.
        options.extra_fields?.forEach { field ->
            val v = ContentItemV2(baseContext, null)
            v.setLabel(field.label)
            v.required = field.required
            v.tag = field.id
            if (field.required){
                v.setErrorText(getString(R.string.error_required))
            }
            when (field.type) {
                ExtraFieldType.TEXT -> v.useAsEditText()
                ExtraFieldType.NUMBER -> {
                    v.useAsEditText()
                    v.setInputType(InputType.TYPE_CLASS_NUMBER)
                }
                // A selector starts with a placeholder value and opens a list dialog; a null
                // options list shows an empty dialog.
                ExtraFieldType.SELECTOR -> {
                    v.setValue(getString(R.string.driver_change_select))
                    v.underLineValue(true)
                    v.setOnClickListener {
                        MaterialDialog.Builder(this@DriverChangeActivity)
                                .title(field.label)
                                .items(field.options ?: listOf<String>())
                                .itemsCallback { dialog, itemView, position, text ->
                                    v.setValue(text.toString())
                                    v.underLineValue(false)
                                    v.setError(false)
                                    // Clearing required drops the selector from the required list
                                    // that validationForm builds, so it passes once any item is
                                    // picked. Its value is still sent with the other extra fields.
                                    v.required = false
                                }
                                .show()

                    }
                }
            }
            // Extra fields are appended in server order. validationForm later reads them back by
            // child index.
            findViewById<LinearLayout>(R.id.extraFields).addView(v)
        }
    }

    private fun initSignaturePad() {
        // The clear link is dimmed to 0.2 alpha when the pad is empty and raised to full alpha
        // while signing. onSigned removes the red error state that validationForm sets.
        findViewById<SignaturePad>(R.id.signature).setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                findViewById<TextView>(R.id.signatureClear).setAlpha(1f)
            }

            override fun onSigned() {
                findViewById<TextView>(R.id.signatureError).visible(false)
                findViewById<ConstraintLayout>(R.id.signatureContainer).setBackgroundResource(R.drawable.content_item_header)
            }

            override fun onClear() {
                findViewById<TextView>(R.id.signatureClear).setAlpha(0.2f)
            }
        })

        findViewById<TextView>(R.id.signatureClear).setOnClickListener {
            findViewById<SignaturePad>(R.id.signature).clear()
        }
    }

    private fun setClickListeners() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.selectRouteType).setOnClickListener {
            // Passing -1 opens the dialog with nothing preselected.
            val index = if (selectedRouteType == null) -1 else RouteType.getIndex(selectedRouteType!!)
            // Cancelling keeps the previous selection, so the cancel callback does nothing.
            showRouteTypeSelector(index, { routeType ->
                selectedRouteType = routeType
                findViewById<TextView>(R.id.selectRouteType).text = getString(routeType.text)
                findViewById<ContentItemV2>(R.id.routeType).setError(false)
            }, {

            })
        }
        findViewById<ContentItemV2>(R.id.hasInjury).setCheckerChange { isChecked ->
            showOrHidePreviousImages(isChecked)
        }
        // imagePicker is created in initImages, which onDataLoaded calls right after this method
        // and before any click can arrive.
        findViewById<TextView>(R.id.addPhoto).setOnClickListener {
            imagePicker.createPhoto(this@DriverChangeActivity)
        }
        findViewById<TextView>(R.id.addPhoto).paintFlags = findViewById<TextView>(R.id.addPhoto).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.selectRouteType).paintFlags = findViewById<TextView>(R.id.selectRouteType).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        findViewById<ButtonPlus>(R.id.cancel).setOnClickListener {
            finish()
        }

        findViewById<ButtonPlus>(R.id.save).setOnClickListener {
            validationForm()
        }
    }

    /**
     * Each check sets or clears its own error display and counts failures without returning early,
     * so one tap shows every error at once.
     */
    private fun validationForm() {
        var wrongCounter = 0
        if (wannaBeDriver && selectedRouteType == null) {
            wrongCounter++
            findViewById<ContentItemV2>(R.id.routeType).setError(true)
        } else {
            findViewById<ContentItemV2>(R.id.routeType).setError(false)
        }

        // Photo bounds come from the server options. For example, with min_image_count 2 and one
        // photo added, the minimum-count message is shown and the save stops.
        if (findViewById<ContentItemV2>(R.id.hasInjury).isChecked()) {

            val count = adapter?.itemCount ?: 0
            val option = options

            if(count < option.min_image_count){
                wrongCounter++
                findViewById<TextView>(R.id.photoError).text = getString(R.string.driver_change_photo_minimum_required, option.min_image_count)
                findViewById<ConstraintLayout>(R.id.photoContainer).setBackgroundResource(R.drawable.content_item_header_red)
                findViewById<TextView>(R.id.photoError).visible(true)
            } else if(count > option.max_image_count){
                wrongCounter++
                findViewById<TextView>(R.id.photoError).text = getString(R.string.driver_change_photo_maximum_required, option.max_image_count)
                findViewById<ConstraintLayout>(R.id.photoContainer).setBackgroundResource(R.drawable.content_item_header_red)
                findViewById<TextView>(R.id.photoError).visible(true)
            } else {
                findViewById<TextView>(R.id.photoError).visible(false)
            }



        }

        // Collects actualKm plus only those extra fields still marked required; selectors already
        // answered are left out.
        val allFields = mutableListOf<ContentItemV2>()

        allFields.add(findViewById(R.id.actualKm));
        for (a in 0.until(findViewById<LinearLayout>(R.id.extraFields).childCount)) {
            val view = findViewById<LinearLayout>(R.id.extraFields).getChildAt(a)
            if (view is ContentItemV2 && view.required) {
                allFields.add(view)
            }
        }

        var filledFields = false
        // The callback runs only when no field is invalid, so filledFields stays false if any one
        // field fails.
        checkForm(allFields.toTypedArray(), {
            filledFields = true
        })

        var hasError = wrongCounter != 0 || filledFields.not()

        // The signature is checked even when other fields already failed, so its error is shown too
        val signature = findViewById<SignaturePad>(R.id.signature)
        // An empty pad turns the container red; a drawn signature restores the normal background.
        if (signature.isEmpty) {
            findViewById<TextView>(R.id.signatureError).visible(true)
            findViewById<ConstraintLayout>(R.id.signatureContainer).setBackgroundResource(R.drawable.content_item_header_red)
            hasError = true
        } else {
            findViewById<TextView>(R.id.signatureError).visible(false)
            findViewById<ConstraintLayout>(R.id.signatureContainer).setBackgroundResource(R.drawable.content_item_header)
        }

        if (hasError) {
            return
        }

        // Terms are checked only after every other check passes, and they report by toast instead
        // of an inline error.
        if (wannaBeDriver && findViewById<CheckBox>(R.id.terms).isChecked.not()) {
            Toast.makeText(applicationContext, R.string.driver_change_terms_required, Toast.LENGTH_SHORT).show()
            return
        }

        var request = hashMapOf<String, Any?>();
        // A driver request sends the id stored under "selecteduser", falling back to the logged-in
        // user's id. A master request instead sends a null driver together with reset true.
        if (wannaBeDriver) {
            val selectedDriver = AppConf.getCustomer().user
            request["driver"] = mapOf("id" to AppConf.getString("selecteduser", selectedDriver.id))
        } else {
            request["driver"] = null
            request["reset"] = true
        }

        if (wannaBeDriver) {
            // A master request always sends the fixed route type id "U"; otherwise the chosen
            // type's serverId is sent.
            request["route_type"] = mapOf("id" to selectedRouteType?.serverId)
        } else {
            request["route_type"] = mapOf("id" to "U")
        }

        request["actual_km"] = findViewById<ContentItemV2>(R.id.actualKm).getValue()
        request["comment"] = findViewById<EditText>(R.id.comment).text.toString()

        var extraFields = mutableListOf<Map<String, String?>>()

        // Every extra field is sent here, required or not, each as a single-entry map from its tag
        // to its current value.
        for (a in 0.until(findViewById<LinearLayout>(R.id.extraFields).childCount)) {
            val view = findViewById<LinearLayout>(R.id.extraFields).getChildAt(a)
            if (view is ContentItemV2) {
                extraFields.add(mapOf(view.tag as String to view.getValue()))
            }
        }
        request["extra_fields"] = extraFields


        // Only the second element of each image pair from the adapter is sent. With no images, an
        // empty list is sent.
        val adaptCount = adapter?.itemCount ?: 0
        if (adaptCount > 0) {
            val adaptItemCount = adapter?.getImages()?.map { it.second } ?: listOf()
            request["photos"] = adaptItemCount;
        } else {
            request["photos"] = listOf<String>();
        }

        // The pad was checked as non-empty above, so a drawn signature bitmap is always encoded
        // here.
        request["signature"] = signature.signatureBitmap.toBase64()

        request["driver_name"] = AppConf.getCustomer().getLogbookName()

        save(request)

    }


    /**
     * On success, a driver request stores the route type under both preference keys. The event
     * carries wannaBeDriver as a string, and then the activity closes. On an error, retry resends
     * the same body; declining leaves the form open for editing.
     */
    fun save(body: HashMap<String, Any?>) {
        load(apiManager.changeDriver(body), object : DataResult<Any> {
            override fun setResult(result: Any?) {
                if (wannaBeDriver) {
                    AppConf.putString("ROUTE_TYPEV2", selectedRouteType?.serverId)
                    AppConf.putString("ROUTE_TYPE", selectedRouteType?.serverId)
                }
                EventBus.getDefault().post(Event("fragment.DashBoardFragment", EventTypeEnum.DRIVER_CHANE_SUCCESS, EventResultTypeEnum.OK, wannaBeDriver.toString()))
                finish()
            }
        }, object : ErrorResult {
            override fun setError(e: Throwable?) {
                dialogUtil.showRetryAlertMessage(R.string.error_try_again, object : DialogUtil.RetryListener {
                    override fun onOptionSelected(retry: Boolean) {
                        if (retry) {
                            save(body)
                        }
                    }
                })
            }
        }, true)
    }

    /**
     * Every field's isValid is called with no early exit. onSuccess runs only when the count is
     * zero, so an empty array always succeeds.
     */
    fun checkForm(fields: Array<ContentItemV2>, onSuccess: () -> Unit) {
        var wrongCounter = 0

        // Checking required fields
        fields.forEach {
            if (!it.isValid()) {
                wrongCounter++
            }
        }

        if (wrongCounter == 0) {
            onSuccess()
        }
    }

    private fun initLicence() {
        findViewById<TextView>(R.id.termsText).paintFlags = findViewById<TextView>(R.id.termsText).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // Shows the server-supplied terms text from options in a dialog with a single OK button.
        findViewById<TextView>(R.id.termsText).setOnClickListener {

            MaterialDialog.Builder(this@DriverChangeActivity).title(R.string.driver_change_terms_title)
                    .content(options.terms)
                    .positiveText(R.string.ok)
                    .show()
        }
    }

    private fun initImages() {
        imagePicker = ImagePicker(this@DriverChangeActivity)
        // Photos scroll in a single horizontal row.
        findViewById<RecyclerView>(R.id.images).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        // Tapping a photo opens PhotoActivity with that file's absolute path.
        adapter = DriverChangeImagesAdapter(applicationContext, {
            startActivity(Intent(applicationContext, PhotoActivity::class.java).apply {
                putExtra("param_file", it.absolutePath)
            })
        })
        findViewById<RecyclerView>(R.id.images).adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // imagePicker is made once the parameters have loaded; a result before that has no form to go to.
        if (!::imagePicker.isInitialized) return
        // Each picked image is resized with 1000 and 1000 as its limits before it is added. A
        // failure in picking shows a toast instead.
        imagePicker.handleResult2(requestCode, resultCode, data).subscribe({
            findViewById<RecyclerView>(R.id.images).visible(true)
            adapter?.add(it.resize(applicationContext, 1000, 1000))

            // Scrolling to the last item waits 200 ms; a null adapter gives position 0.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    findViewById<RecyclerView>(R.id.images).scrollToPosition((adapter?.itemCount ?: 1) - 1)
                }
            }, 200)


            val count = adapter?.itemCount ?: 0

            // The photo error is cleared only for 1 to 4 photos. For example, with a fifth photo
            // an earlier error stays visible until save runs validationForm again.
            if(count in 1..4){
                findViewById<ConstraintLayout>(R.id.photoContainer).setBackgroundResource(R.drawable.content_item_header)
                findViewById<TextView>(R.id.photoError).visible(false)
            }



        }, {
            Toast.makeText(applicationContext, R.string.driver_change_add_photo_error, Toast.LENGTH_SHORT).show()
        })
    }


    /**
     * Unchecked always hides the previous images. Checked hides them only when the list exists and
     * is empty; a null list shows the container with an empty adapter.
     */
    private fun showOrHidePreviousImages(isChecked: Boolean) {
        val doHide = if (isChecked) {
            options.images_of_previous_injury?.isEmpty() ?: false
        } else {
            true;
        }

        findViewById<ConstraintLayout>(R.id.previousImagesContainer).visible(doHide.not())
        // The adapter is built only once; later toggles just change visibility.
        if (doHide.not() && previousImagesAdapter == null) {
            previousImagesAdapter = DriverChangePreviousImagesAdapter(applicationContext, options.images_of_previous_injury ?: listOf(), {
                startActivity(Intent(applicationContext, PhotoActivity::class.java).apply {
                    putExtra("param_url", it)
                })
            })
            findViewById<RecyclerView>(R.id.previousImages).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.previousImages).adapter = previousImagesAdapter
        }
    }

    /**
     * Labels come from RouteType.items(), but a choice is resolved through
     * RouteType.values()[which], so the two must list the types in the same order. Returning true
     * lets the selection stand.
     */
    fun showRouteTypeSelector(selectedIndex: Int, onRouteTypeSelected: (routeType: RouteType) -> Unit, onCancel: () -> Unit = {}) {
        MaterialDialog.Builder(this).title(R.string.dashboard_route_type)
                .items(getRouteTypes())
                .itemsCallbackSingleChoice(selectedIndex, MaterialDialog.ListCallbackSingleChoice { materialDialog, view, which, text ->
                    if (which > -1) {
                        onRouteTypeSelected.invoke(RouteType.values()[which])
                    }
                    true
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        onCancel.invoke()
                    }
                })
                .show()
    }

    /**
     * Turns each route type's string resource into its label, in the order of RouteType.items().
     */
    private fun getRouteTypes(): List<CharSequence> {
        val list = mutableListOf<CharSequence>()
        RouteType.items().forEach {
            list.add(getString(it.text))
        }
        return list
    }


    /**
     * Holds every subscription started by load, so that onDestroy can cancel them together.
     */
    protected var compositeDisposable: CompositeDisposable = CompositeDisposable()
    protected var apiManager: BaseApiManager = BaseApiManager()


    /**
     * Opens the waiting dialog if requested, runs the source on the io scheduler and delivers on
     * the main thread. Both outcomes close the dialog. Null data is passed to errorResult with a
     * "Result data is null" Throwable, and errors are logged with this class's name before
     * errorResult is called.
     */
    fun <D> load(sourceData: Observable<D>, dataResult: DataResult<D>, errorResult: ErrorResult?, showLoadingDialog: Boolean) {
        if (showLoadingDialog) {
            dialogUtil.showWaitingDialog(R.string.popup_text_loading)
        }
        val disposable = sourceData.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<D> {
                    override fun accept(data: D?) {
                        dialogUtil.closeWaitingDialog()
                        if (data != null) {
                            dataResult.setResult(data)
                        } else {
                            errorResult!!.setError(Throwable("Result data is null"))
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(throwable: Throwable?) {
                        Logs.e("Subscribe error: " + this@DriverChangeActivity.javaClass.simpleName, throwable)
                        dialogUtil.closeWaitingDialog()
                        errorResult?.setError(throwable!!)
                    }
                })
        // Registering here is what lets onDestroy cancel a request still in progress.
        compositeDisposable.add(disposable)
    }


}
