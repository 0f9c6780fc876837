package com.ixvavik.airqualityalarmeurope;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Repeating broadcast that refreshes data, may notify about triggered alarms, updates the stored
 * location and counts its own runs. The context field is set in onReceive and read by
 * sendNotification.
 */
public class AlarmaReceiver extends BroadcastReceiver {

    Context context;

    /**
     * This matches the PendingIntent from startRepeatingAlarm only because both use this receiver
     * class and request code 0. If either one changes, cancel no longer finds the alarm.
     */
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmaReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pIntent);
    }

    /**
     * horas is the period in hours. Because horas is long, the product is computed in long: 3
     * gives 3 * 3,600,000 = 10,800,000 ms. The first run is due at once, not after one period.
     */
    public static void startRepeatingAlarm(Context context, long horas) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmaReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // Utilizamos ELAPSED_REALTIME: la alarma no despierta el telefono
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                horas * AlarmManager.INTERVAL_HOUR, pi);
        Log.v("ALARMARECEIVER", "am.setInexactRepeating ");
    }

    /**
     * Refreshes levels, forecast and alarms off the UI thread, then decides on the UI thread
     * whether to notify.
     */
    public class NotificationTask extends AsyncTask {

        Context context;

        public NotificationTask(Context context)
        {
            super();
            this.context = context;
            Log.v("AlarmaReceiver Notifica", ": ProcesoNotificaciones");
        }

        /**
         * Always returns null, so notifyIfNeeded never gets a result to use.
         */
        protected String refreshPollenData(String... args)
        {
            Utils.refreshLevels(context);
            Utils.refreshForecast(context);
            Utils.refreshAlarms(context);

            return null;
        }

        // Cuando hay datos decide si se han de alertar o no y lo hace
        protected void notifyIfNeeded(String results)
        {
            // Solo se notifica si no es el primer arranque
            if (Utils.getStringPref(context,"es_el_primer_arranque").equals("NO"))
            {
            //  O3
            //  NO2
            //  CO
            //  PM25
            //  PM10
            //  SO2

            String texto_co = "";
            String texto_no2 = "";
            String texto_o3 = "";
            String texto_pm10 = "";
            String texto_pm25 = "";
            String texto_so2 = "";

            // Marcas de las alarmas que han saltado
            SharedPreferences alarmas_pollen_sp = PreferenceManager.getDefaultSharedPreferences(context);

            // The *_triggered marks default to "", so an unset mark adds nothing to the short
            // text.
            String pollen_alarma_1_saltada = alarmas_pollen_sp .getString("pollen_alarma_1_triggered", "");
            String pollen_alarma_2_saltada = alarmas_pollen_sp .getString("pollen_alarma_2_triggered", "");
            String pollen_alarma_3_saltada = alarmas_pollen_sp .getString("pollen_alarma_3_triggered", "");
            String pollen_alarma_4_saltada = alarmas_pollen_sp .getString("pollen_alarma_4_triggered", "");
            String pollen_alarma_5_saltada = alarmas_pollen_sp .getString("pollen_alarma_5_triggered", "");
            String pollen_alarma_6_saltada = alarmas_pollen_sp .getString("pollen_alarma_6_triggered", "");

            // Set when any of the six alarms fired, though the daily limit below can still clear
            // it. Each triggered alarm adds its name and its look-ahead value to the long text.
            boolean notificar = false;

            if (Utils.isAlarm1Triggered(context))
            {
                texto_co = " " + context.getString(R.string.pollen_1) + " " + context.getString(R.string.texto_en) + " " + alarmas_pollen_sp.getString("look_ahead_value_1_alarm_triggered", "");
                notificar = true;
                Log.v("AlarmaReceiver Notifica",": CO ");
            }
            else
                Log.v("AlarmaReceiver Notifica",": NO CO ");

            if (Utils.isAlarm2Triggered(context))
            {
                texto_no2 = " " + context.getString(R.string.pollen_2) + " " + context.getString(R.string.texto_en) + " " + alarmas_pollen_sp.getString("look_ahead_value_2_alarm_triggered", "");
                notificar = true;
                Log.v("AlarmaReceiver Notifica",": NO2 ");
            }
            else
                Log.v("AlarmaReceiver Notifica",": NO NO2 ");

            if (Utils.isAlarm3Triggered(context))
            {
                texto_o3 = " " + context.getString(R.string.pollen_3) + " " + context.getString(R.string.texto_en) + " " + alarmas_pollen_sp.getString("look_ahead_value_3_alarm_triggered", "");
                notificar = true;
                Log.v("AlarmaReceiver Notifica", ": O3 ");
            }
            else
                Log.v("AlarmaReceiver Notifica",": NO O3 ");

            if (Utils.isAlarm4Triggered(context))
            {
                texto_pm10 = " " + context.getString(R.string.pollen_4) + " " + context.getString(R.string.texto_en) + " " + alarmas_pollen_sp.getString("look_ahead_value_4_alarm_triggered", "");
                notificar = true;
                Log.v("AlarmaReceiver Notifica",": PM10 ");
            }
            else
                Log.v("AlarmaReceiver Notifica",": NO PM10 ");

            if (Utils.isAlarm5Triggered(context))
            {
                texto_pm25 = " " + context.getString(R.string.pollen_5) + " " + context.getString(R.string.texto_en) + " " + alarmas_pollen_sp.getString("look_ahead_value_5_alarm_triggered", "");
                notificar = true;
                Log.v("AlarmaReceiver Notifica",": PM25 ");
            }
            else
                Log.v("AlarmaReceiver Notifica",": NO PM25 ");

            if (Utils.isAlarm6Triggered(context))
            {
                texto_so2 = " " + context.getString(R.string.pollen_6) + " " + context.getString(R.string.texto_en) + " " + alarmas_pollen_sp.getString("look_ahead_value_6_alarm_triggered", "");
                notificar = true;
                Log.v("AlarmaReceiver Notifica",": SO2 ");
            }
            else
                Log.v("AlarmaReceiver Notifica",": NO SO2 ");

            // Si ha saltado alguna alarma pero se ha alcanzado el numero de notificaciones por dia
            // entonces no hay notificaciones
            Date fecha_ahora = Calendar.getInstance().getTime();
            // The formatted dates are only logged. The daily counter is reset below when
            // fecha_ultimo_grib changes, not when the calendar day changes.
            String fecha_ahora_string = new SimpleDateFormat("dd-MMM-yyyy").format(fecha_ahora);
            String fecha_hoy_en_preferencias = PreferenceManager.getDefaultSharedPreferences(context).getString("fecha_hoy", "");

            Log.v("ALARMA", "Fecha ahora =  " + fecha_ahora_string);
            Log.v("ALARMA", "Fecha en preferencias =  " + fecha_hoy_en_preferencias);

            // Comprobamos si la fecha del grib ha cambiado con respecto a la fecha que
            // tenemos del grib antes de procesarse
            String fecha_grib_ahora = Utils.getStringPref(context, "fecha_ultimo_grib");
            String fecha_grib_old = Utils.getStringPref(context, "fecha_ultimo_grib_old");
            Log.v("ALARMA", "fecha_grib_ahora =  " + fecha_grib_ahora);
            Log.v("ALARMA", "fecha_grib_old =  " + fecha_grib_old);
            // New data resets notificaciones_hoy to 0 and stores the new date as the old one, so
            // the reset happens once per change. An empty date on both sides counts as no change.
            if (!fecha_grib_ahora.equals(fecha_grib_old))
            {
                Utils.setStringPref(context,"fecha_ultimo_grib_old", fecha_grib_ahora);
                // Reads the receiver's context field, which onReceive sets before this task
                // starts.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AlarmaReceiver.this.context).edit();
                // Como hay datos nuevos ponemos a 0 que la variable que pilla cuantas notificaciones
                // se han enviado hoy
                editor.putInt("notificaciones_hoy", 0);
                editor.apply();
                Log.v("ALARMA", "Hay datos nuevos. Pongo notificaciones a 0");
            }
            // Busco las notificaciones_al_dia, que es una preferencia que se puede cambiar,
            // y las notificaciones que se han enviado ese dia
            String notificaciones_al_dia = PreferenceManager.getDefaultSharedPreferences(context).getString("notificaciones_al_dia", "1");
            // notificaciones_al_dia is stored as a string and parsed here; a non-numeric value
            // throws NumberFormatException. The default "1" allows one notification per new data
            // set: counter 0 passes, then 1 >= 1 blocks until the date changes. A limit of 0
            // blocks all notifications.
            int notificaciones_hoy_de_preferencias = PreferenceManager.getDefaultSharedPreferences(context).getInt("notificaciones_hoy", 0);
            // las pongo ambas como enteros
            int notificaciones_al_dia_int = Integer.parseInt(notificaciones_al_dia);

            // si notificaciones hoy is igual o mayor que notificaciones al dia pongo notificar
            // a false para que no se le envie aun usuario demasiadas notificaciones
            if (notificaciones_hoy_de_preferencias >= notificaciones_al_dia_int)
            {
                Log.v("ALARMA", "notificar = false-  notificaciones_hoy >= notificaciones_al_dia_int ");
                notificar = false;
            }
            Log.v("ALARMA", "notificaciones hoy=  " + notificaciones_hoy_de_preferencias);
            Log.v("ALARMA", "notificaciones_al_dia (max)=  " + notificaciones_al_dia_int);
            Log.v("ALARMA", "notificar= " + notificar);
            if (notificar)
            {
                // The short text is the fixed prefix followed by the six stored marks, in alarm
                // order.
                String small_message_text = context.getString(R.string.texto_notifica_corto) + pollen_alarma_1_saltada + pollen_alarma_2_saltada + pollen_alarma_3_saltada + pollen_alarma_4_saltada + pollen_alarma_5_saltada + pollen_alarma_6_saltada;
                String tickerText = context.getString(R.string.texto_notifica_tickerText);
                String big_message_title = context.getString(R.string.texto_notifica_titulo);
                String big_message_text = context.getString(R.string.texto_niveles_de_pollen_excedidos) + " " + texto_co + " " + texto_no2 + " " + texto_o3 + " " + texto_pm10 + " " + texto_pm25 + " " + texto_so2 + " " + context.getString(R.string.texto_desde_cuando_se_cuenta_el_tiempo);
                sendNotification(context, small_message_text, tickerText,
                        big_message_title, big_message_text);
            }
        }

        }

        // This is the method that will always be executed first when an AsyncTask is executed
        // One thing to notice is that you have access to the UI thread here, so you could
        // potentially update some UI component here.
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // This method will be executed immediately after onPreExecute completes. It runs in a
        // background thread and nothing here can access the UI thread.
        @Override
        protected Object doInBackground(Object[] args) {
            // The cast holds because execute is called with a single String[], which becomes the
            // varargs array itself. Passing separate arguments would build an Object[] and throw
            // ClassCastException.
            return refreshPollenData((String[]) args);
        }

        // This method will be called with the String returned by doInBackground and runs
        // on the UI thread
        @Override
        protected void onPostExecute(Object result) {
            // result is always null here.
            notifyIfNeeded((String)result);
        }

    }

    // metodo que se llamara para enviar notificaciones
    private void sendNotification(Context context, String small_message_text, String tickerText, String big_message_title, String big_message_text) {
        // Counts the notification before showing it, because notifyIfNeeded compares
        // notificaciones_hoy against the daily limit.
        Log.v("ALARMA", "Envio notificacion");

        Utils.incrementCounter(context, "alarmas_veces");
        // Uses this.context, which onReceive has already set; the context parameter is assigned to
        // it only further down.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        int notificaciones_hoy = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("notificaciones_hoy", 0);
        notificaciones_hoy = notificaciones_hoy + 1;
        editor.putInt("notificaciones_hoy", notificaciones_hoy);
        editor.apply();
        // aqui define un patron de vibracion como long
        long[] vibrationPattern = {0, 500, 200, 700};
        // guardo el Uri del sonido de la notificacion por defecto
        String sDefSystemRingtoneUriPath = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
        // pillo los datos de las settings, si es nada en notificaciones ringtone entonces
        // no se pone sonido en la notificación
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        //  get notification values
        String notificacionesRingtone = sharedPreferences.getString("notificaciones_ringtone", sDefSystemRingtoneUriPath);
        // A ringtone value of "nada" means no sound. With no stored value, the URI of the system
        // default notification sound is used.
        Boolean notificacionesVibracion = sharedPreferences.getBoolean("notificaciones_vibracion", true);

        Intent intent_notificacion_desplegada = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_notificacion_desplegada, PendingIntent.FLAG_UPDATE_CURRENT);

        // instancio el member this.context
        this.context = context;

        // getIdentifier returns 0 when no drawable has that name.
        int idResource = this.context.getResources().getIdentifier("market", "drawable", this.context.getPackageName());
        int idSmallIcon = this.context.getResources().getIdentifier("ic_stat_notifications_active", "drawable", this.context.getPackageName());

        // Every call uses the same channel id. On Android O and later a channel keeps the sound
        // and importance it was first created with, so later changes to the ringtone preference do
        // not reach it.
        String NOTIFICATION_CHANNEL_ID = "notify_001";
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;

        NotificationCompat.BigTextStyle big_text_style = new NotificationCompat.BigTextStyle();

        final Intent emptyIntent = new Intent(this.context.getApplicationContext(), MainActivity.class);
        final PendingIntent pendingIntent2 = android.app.PendingIntent.getActivity(this.context, 0, emptyIntent, 0);

        big_text_style.bigText(big_message_text);
        big_text_style.setBigContentTitle(big_message_title);
        big_text_style.setSummaryText(big_message_title);

        builder = new NotificationCompat.Builder(this.context.getApplicationContext(), NOTIFICATION_CHANNEL_ID);

        builder.setContentIntent(pendingIntent2); //to execute application on click
        builder.setContentTitle(big_message_title);
        builder.setContentText(small_message_text);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setStyle(big_text_style);
        builder.setSmallIcon(R.drawable.ic_stat_notifications_active);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), idResource));
        builder.setAutoCancel(true);


        if (!notificacionesRingtone.equals("nada"))
            builder.setSound(Uri.parse(notificacionesRingtone));

        if(notificacionesVibracion)
            builder.setVibrate(vibrationPattern);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, this.context.getString(R.string.canal_notificacion), NotificationManager.IMPORTANCE_DEFAULT);
            // Configuramos el canal a traves de sus atributos, como por ejemplo el sonido
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            notificationChannel.setSound(notificacionesRingtone.equals("nada") ? null : Uri.parse(notificacionesRingtone),audioAttributes);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        // With the fixed id 0, each notification replaces the previous one instead of stacking.
        notificationManager.notify(0, builder.build());

    }

    /**
     * Does nothing when a manual location is set or coarse location permission is denied.
     * Otherwise it asks for the last known location and stores it when it arrives.
     */
    public void updateLastLocation(final Context context)
    {
        Log.i("desde AlarmaReceiver", "dentro de dameUltimaPosicion");

        // Si tiene la ubicacion en manual no le pedimos la ubicacion del dispositivo
         if (Utils.getBooleanPref(context,"gps_manual")) {
            Log.v("desde AlarmaReceiver", " gps_manual: " + Utils.getBooleanPref(context, "gps_manual"));
            Log.v("desde AlarmaReceiver", " ubicacion_manual: " + Utils.getStringPref(context, "ubicacion_manual"));
        } else {

            // Sin permiso de ubicacion no se busca la localizacion
            int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                Log.i("desde AlarmaReceiver", "dentro de permissionState: " + permissionCheck + " me voy sin buscar localizacion");
            } else {
                Log.i("desde AlarmaReceiver", "dentro de permissionState: " + permissionCheck);

                com.google.android.gms.location.FusedLocationProviderClient m_FusedLocationProviderClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context);

                // Exceptions thrown while requesting the location are printed and dropped, and the
                // stored lat and lon keep their old values.
                try {
                    m_FusedLocationProviderClient.getLastLocation().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // The last known location can be null, for example when none has been
                            // recorded yet; then nothing is stored.
                            if (location != null) {

                                // This task gets the full-precision coordinates; only the stored
                                // lat and lon are rounded.
                                Utils.LocationDataTask air_q = (new Utils()).new LocationDataTask(context, location.getLatitude(), location.getLongitude());
                                air_q.execute(new String[0]);

                                // Solo interesan 2 decimales de la latitud y la longitud
                                double lat = Utils.round(location.getLatitude(), 2);
                                double lon = Utils.round(location.getLongitude(), 2);

                                String nuevaLat = Utils.doubleToString(lat);
                                String nuevaLon = Utils.doubleToString(lon);
                                Utils.setStringPref(context, "lat", nuevaLat);
                                Utils.setStringPref(context, "lon", nuevaLon);
                                Log.i("desde AlarmaReceiver", "lat: " + nuevaLat + " lon: " + nuevaLon);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();  // Error
                }

            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("ALARMA", "onReceive ");
        // Must be set before anything can reach sendNotification, which reads this field.
        this.context = context;
        // The location arrives asynchronously, and the tasks below do not wait for it.
        updateLastLocation(context);
        NotificationTask notificationTask = new NotificationTask(context);
        notificationTask.execute(new String[0]);
        Utils.UpdateTask updateTask = (new Utils()).new UpdateTask(context);
        updateTask.execute(new String[0]);
        // contador de ejecuciones del receiver
        int contador_alarma_receiver = PreferenceManager.getDefaultSharedPreferences(context).getInt("contador_alarma_receiver",0);
        SharedPreferences.Editor editor_alarma_receiver = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor_alarma_receiver.putInt("contador_alarma_receiver",contador_alarma_receiver + 1);
        editor_alarma_receiver.apply();
        if (contador_alarma_receiver % 28 == 0) {
            Log.v("ALARMA", "CallHome desde AlarmaReceiver ");
            CallHomeTask callHomeTask = new CallHomeTask(context);
            callHomeTask.execute(new String[0]);
        }
    }
}
