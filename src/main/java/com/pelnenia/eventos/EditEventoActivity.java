/*
 * Screen for creating or editing one event. It is prefilled from the launching Intent's extras
 * unless tipoOp is true, edited through widgets and the date and time dialogs, and validated by
 * onSaveClick. On success, onSaveClick writes the edited values back into that same Intent and
 * returns it with RESULT_OK. The shared calendar field carries the chosen date and time from the
 * pickers to the saved result.
 */
package com.pelnenia.eventos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditEventoActivity extends Activity {
    //Datos del Evento
    private long eventId;
    /**
     * Working copies of the event; they are filled from the Intent when editing and rebuilt from
     * the widgets on save.
     */
    private String title, description ;
    private int eventType, notifyType;
    private Calendar eventDate;
    /**
     * finished is always false after a save.
     */
    private boolean finished, repeat;
    /**
     * Seven flags, Sunday first, matching chkSun through chkSat.
     */
    private boolean[] weekDays;
    //Objetos Visuales
    private EditText edTitle, edDesc;
    /**
     * Only one save button is visible at a time: btnSaveTop while notification is off, btnSave
     * while it is on.
     */
    private Button btnSaveTop, btnSave;
    private TextView edDateTimeSelected;
    private CheckBox chkNotify, chkAlarm, chkNotifyBar, chkRepeat;
    private RadioButton rdTask, rdWork, rdShop;
    private TableLayout ltyNotifyData;
    private LinearLayout ltyRepeat;
    private ToggleButton chkSun, chkMon, chkTue, chkWed, chkThu, chkFri, chkSat;
    /**
     * Date and time being edited; the pickers change it in place, and on save it becomes
     * eventDate.
     */
    private Calendar calendar;
    //Trabajar con la fecha
    private SimpleDateFormat dfDateTime;
    //Return Intent
    private Intent WIintent;

    @Override
    public void finish() {
        super.finish();
    }

    /////////////////////////////////////////////////////////////////////////
    //<editor-fold desc="Load/Inflate">
    // Metodo automatico para crear un activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_evento);

        //BANNER AD
        AdView adView = findViewById(R.id.adViewEdit);
        // Loads the banner ad with a request built by AdManager.
        adView.loadAd(AdManager.buildAdRequest());

        //formateo de fecha
        Locale locale = getResources().getConfiguration().locale;
        dfDateTime = new SimpleDateFormat("dd MMM yyyy. HH:mm", locale);
        WIintent = getIntent();
        // Starts as all false, so a new event has no weekdays selected.
        weekDays = new boolean[7];

        //Obtencion de info de los componentes
        Button btnDate = findViewById(R.id.btnDate);
        Button btnTime = findViewById(R.id.btnTime);
        btnSaveTop = findViewById(R.id.btnSaveTop);
        btnSave = findViewById(R.id.btnSave);
        ltyNotifyData = findViewById(R.id.layoutNotifyData);
        chkNotify = findViewById(R.id.chkNotify);
        chkAlarm = findViewById(R.id.chkAlarm);
        chkNotifyBar = findViewById(R.id.chkNotifyBar);
        rdTask = findViewById(R.id.rdTask);
        rdWork = findViewById(R.id.rdWork);
        rdShop = findViewById(R.id.rdShop);
        edTitle = findViewById(R.id.edTitulo);
        edDesc = findViewById(R.id.edDescripcion);
        edDateTimeSelected = findViewById(R.id.edDateTimeSelected);
        chkRepeat = findViewById(R.id.chkRepeat);
        ltyRepeat = findViewById(R.id.lyRepeat);
        chkSun = findViewById(R.id.chkSunday);
        chkMon = findViewById(R.id.chkMonday);
        chkTue = findViewById(R.id.chkTuesday);
        chkWed = findViewById(R.id.chkWednesday);
        chkThu = findViewById(R.id.chkThursday);
        chkFri = findViewById(R.id.chkFriday);
        chkSat = findViewById(R.id.chkSaturday);

        //Estados iniciales por componentes
        btnSaveTop.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        ltyNotifyData.setVisibility(View.GONE);
        ltyRepeat.setVisibility(View.GONE);

        //Listener chkNotify
        chkNotify.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning notification on swaps to the lower save button, shows the notification
                // options and preselects the alarm. Turning it off hides the options with
                // INVISIBLE, which keeps their space, unlike the GONE used at start.
                if (isChecked) {
                    btnSaveTop.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                    ltyNotifyData.setVisibility(View.VISIBLE);
                    chkAlarm.setChecked(true);
                } else {
                    ltyNotifyData.setVisibility(View.INVISIBLE);
                    chkAlarm.setChecked(false);
                    btnSaveTop.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                }
            }
        });

        //Listener chkRepeat
        chkRepeat.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked)
                    ltyRepeat.setVisibility(View.GONE);
                else
                    ltyRepeat.setVisibility(View.VISIBLE);
            }
        });

        //Listener btnDate
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids 0 and 1 are resolved in onCreateDialog to the date picker and the time
                // picker.
                showDialog(0);
            }
        });

        //Listener btnTime
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });

        //Verificar Nuevo Evento / Edita Evento
        boolean tipo = WIintent.getBooleanExtra("tipoOp", false);
        // Stays -1 for a new event and is returned as idEvent that way.
        eventId = -1;

        //Si no tiene un dato se pone la fecha actual y un minuto adicional
        //Esto evita que se guarde un evento con la fecha vieja
        calendar = Calendar.getInstance();
        // Calendar normalises overflow, so at 10:59 setting minute 60 yields 11:00; the seconds
        // are kept here and only cleared on save.
        calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) + 1));

        //Poner fecha en el Text de la fecha
        edDateTimeSelected.setText(dfDateTime.format(calendar.getTime()));

        //Si es Modifica se cargan los datos del evento que vienen en el Intent
        if (!tipo) {
            // Overwritten by the weekDaysEvent extra a few lines below.
            weekDays = new boolean[7];
            //Obtener el dato del Identificador
            eventId = WIintent.getLongExtra("idEvent", -1);

            title = WIintent.getStringExtra("titleEvent");
            description = WIintent.getStringExtra("descEvent");
            eventType = WIintent.getIntExtra("tipoEvent", 0);
            notifyType = WIintent.getIntExtra("notifyEvent", 0);
            // Both flags arrive as int extras; any non-zero value means true.
            finished = (WIintent.getIntExtra("finEvent", 0) != 0);
            repeat = (WIintent.getIntExtra("repeatEvent", 0) != 0);
            weekDays = WIintent.getBooleanArrayExtra("weekDaysEvent");
            // A missing dateEvent gives 0 milliseconds.
            long date = WIintent.getLongExtra("dateEvent", 0);
            eventDate = Calendar.getInstance();
            eventDate.setTimeInMillis(date);
            // Replaces the now-plus-one-minute default, so the pickers adjust the stored date.
            calendar.setTimeInMillis(date);

            //Titulo y descripcion
            edTitle.setText(title);
            edDesc.setText(description);

            //Tipo
            if (eventType == EventDao.TYPE_WORK) {
                rdTask.setChecked(false);
                rdWork.setChecked(true);
                rdShop.setChecked(false);
            } else if (eventType == EventDao.TYPE_SHOPPING) {
                rdTask.setChecked(false);
                rdWork.setChecked(false);
                rdShop.setChecked(true);
            } else {
                rdTask.setChecked(true);
                rdWork.setChecked(false);
                rdShop.setChecked(false);
            }

            //Tipo Notificacion
            if (notifyType == EventDao.TAB_SHOPPING) {
                chkNotify.setChecked(true);
                chkAlarm.setChecked(true);
                chkNotifyBar.setChecked(true);
            } else if (notifyType == EventDao.TAB_WORK) {
                chkNotify.setChecked(true);
                chkAlarm.setChecked(false);
                chkNotifyBar.setChecked(true);
            } else if (notifyType == EventDao.TAB_TASKS) {
                chkNotify.setChecked(true);
                chkAlarm.setChecked(true);
                chkNotifyBar.setChecked(false);
            } else if (notifyType == EventDao.NO_NOTIFY) {
                chkNotify.setChecked(false);
            }

            //Fecha/Hora
            edDateTimeSelected.setText(dfDateTime.format(eventDate.getTime()));

            //Repetir
            chkRepeat.setChecked(repeat);

            //DiasRepetir
            if (weekDays.length == 7) {
                chkSun.setChecked(weekDays[0]);
                chkMon.setChecked(weekDays[1]);
                chkTue.setChecked(weekDays[2]);
                chkWed.setChecked(weekDays[3]);
                chkThu.setChecked(weekDays[4]);
                chkFri.setChecked(weekDays[5]);
                chkSat.setChecked(weekDays[6]);
            }
        }
    }

    //Listener del Dialog fecha
    private DatePickerDialog.OnDateSetListener dpdListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored without adjustment; the
        // time of day in calendar is kept.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.YEAR, year);
            edDateTimeSelected.setText(dfDateTime.format(calendar.getTime()));
        }
    };

    //Listener del Dialog Hora
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        // Changes only the hour and minute, keeping the chosen day.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            edDateTimeSelected.setText(dfDateTime.format(calendar.getTime()));
        }
    };

    //Metodo que se dispara cuando se llama al showDialog
    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialogs open at the current time rather than at calendar. showDialog caches the
        // dialog for each id, so this method builds each dialog only on its first use.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        minute += 1; //Evitar que sea hora menos un minuto

        try {
            switch (id) {
                case 0: //0 es Date
                    // The last argument true selects 24-hour display, matching the HH pattern in
                    // dfDateTime.
                    return new DatePickerDialog(this, dpdListener, year, month, day);
                case 1: //1 es Time
                    return new TimePickerDialog(this, timePickerListener, hour, minute, true);
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    //</editor-fold>

    //<editor-fold desc="OnClick/Save/Back">
    //Metodo Guardar
    public void onSaveClick(View view) {
        // Checks run in this order: title present, a type selected, at least one channel when
        // notifying, then a future date when notifying. Each failure shows a toast and keeps the
        // screen open.
        boolean saved = false;
        //Validar UI
        //Titulo es requerido
        if (edTitle.getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.msgNoTitle), Toast.LENGTH_SHORT).show();
        } else {
            //Tipo evento requerido
            if (rdTask.isChecked() || rdWork.isChecked() || rdShop.isChecked()) {
                //Si hay notificacion, pero no es marcada ninguna notificacion
                if (chkNotify.isChecked() && ((!chkAlarm.isChecked()) && (!chkNotifyBar.isChecked()))) {
                    Toast.makeText(this, getResources().getString(R.string.msgNoNotify), Toast.LENGTH_SHORT).show();
                    //Fecha y hora valida
                } else if (chkNotify.isChecked() && !(calendar.after(Calendar.getInstance()))) {
                    Toast.makeText(this, getResources().getString(R.string.msgBadDate), Toast.LENGTH_SHORT).show();
                } else {
                    //Validar Repetir
                    if (!chkSun.isChecked() && !chkMon.isChecked() && !chkTue.isChecked() && !chkWed.isChecked() &&
                            !chkThu.isChecked() && !chkFri.isChecked() && !chkSat.isChecked())
                        chkRepeat.setChecked(false);

                    //Obtener Datos del Activity y Construir el Intent de Salida
                    weekDays = new boolean[7];
                    //Datos de Evento
                    title = edTitle.getText().toString();
                    description = edDesc.getText().toString();
                    //Tipo
                    eventType = 0;
                    if (rdTask.isChecked())
                        eventType = EventDao.TYPE_TASK;
                    else if (rdWork.isChecked())
                        eventType = EventDao.TYPE_WORK;
                    else if (rdShop.isChecked())
                        eventType = EventDao.TYPE_SHOPPING;
                    //Fecha Hora
                    eventDate = calendar;
                    eventDate.set(Calendar.SECOND, 0);
                    //Tipo Notificación
                    notifyType = EventDao.NO_NOTIFY;
                    // The order matters: with both channels checked the first branch wins. For
                    // example, notify plus bar only gives TAB_WORK. Notify with neither channel
                    // never reaches this point, because the earlier check rejects it.
                    if (chkNotify.isChecked() && chkAlarm.isChecked() && chkNotifyBar.isChecked())
                        notifyType = EventDao.TAB_SHOPPING;
                    else if (chkNotify.isChecked() && chkNotifyBar.isChecked())
                        notifyType = EventDao.TAB_WORK;
                    else if (chkNotify.isChecked() && chkAlarm.isChecked())
                        notifyType = EventDao.TAB_TASKS;

                    //Finalizado
                    finished = false; //Siempre es falso al crear/editar un elemento
                    repeat = chkRepeat.isChecked();
                    if (weekDays.length == 7) {
                        weekDays[0] = chkSun.isChecked();
                        weekDays[1] = chkMon.isChecked();
                        weekDays[2] = chkTue.isChecked();
                        weekDays[3] = chkWed.isChecked();
                        weekDays[4] = chkThu.isChecked();
                        weekDays[5] = chkFri.isChecked();
                        weekDays[6] = chkSat.isChecked();
                    }

                    //Construir intent mandar datos
                    WIintent.putExtra("idEvent", eventId);
                    WIintent.putExtra("titleEvent", title);
                    WIintent.putExtra("descEvent", description);
                    WIintent.putExtra("tipoEvent", eventType);
                    WIintent.putExtra("notifyEvent", notifyType);
                    WIintent.putExtra("dateEvent", eventDate.getTimeInMillis());
                    WIintent.putExtra("finEvent", finished);
                    WIintent.putExtra("repeatEvent", repeat);
                    WIintent.putExtra("weekDaysEvent", weekDays);
                    saved = true;
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.msgNoTipo), Toast.LENGTH_SHORT).show();
            }
        }
        // setResult and finish run only after every check has passed.
        if (saved) {
            setResult(Activity.RESULT_OK, WIintent);
            finish();
        }
    }

}
