/*
 * Drives an external device over the headphone jack that reports lux, colour temperature, CIE
 * coordinates and battery level. Requests go out as tone bursts through an AudioTrack, and replies
 * come back through the microphone AudioRecord, where a reader thread filters, times and decodes
 * them into bytes. Outgoing packets are built by setCRC, GetSendDataFromeByte and
 * GetSendDataFromPacket and written under a lock. Incoming samples pass through Filter,
 * RecByteNew, VOICE_IRQHandler and callback_DwAudioIn, which reports results to an
 * OnMeasureListener. A single instance comes from initialized and getInstance; startMeasure and
 * stopMeasure switch the reader on and off, and release comes last. While the default amplitude is
 * in use, the first measurements also sample the input to derive a noise threshold, which is then
 * saved in SharedPreferences.
 */
package com.ixvizo.opdj.LightMasterSDK;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 主功能类，提供所有接口
 */
public class AudioCommunicationManager {

    private final static String TAG = AudioCommunicationManager.class.getName();

    /**
     * Set only by initialized and cleared by release; getInstance hands it out.
     */
    private static AudioCommunicationManager instance;

    /**
     * Read by callback_DwAudioIn on the reader thread; may be null, in which case results are only
     * stored.
     */
    private OnMeasureListener onMeasureListener;
    /**
     * Stays true after release, so getInstance then returns null instead of throwing until
     * initialized builds a new instance.
     */
    private static boolean isInitFinished = false;

    /**
     * Last waveform built for sending; each sender fills and plays it while holding lock.
     */
    private short[] audiodata;

    /**
     * Gate templates for one outgoing bit, 80 samples each: the constructor sets the first 12
     * entries of zero and the first 40 of one to 1, so a 0 bit is a short tone burst and a 1 bit a
     * longer one.
     */
    private byte[] zero = new byte[80];
    private byte[] one = new byte[80];

    /**
     * Result of getValidSampleRates; both fields stay 0 when no listed rate is supported.
     */
    class ValidSampleRate {
        //audio采样频率
        public int rate;
        public int bufferSize;
    }

    private Context context;

    /**
     * Latest decoded values as text, overwritten by callback_DwAudioIn for each matching reply.
     */
    private String nowLxData = "";
    private String nowCCTData = "";
    private String nowRGBC = "";

    // 音频功能类
    private AudioManager audioManager = null;
    // 音频获取源
    private AudioRecord audioRecord = null;

    // 音频输出--发声
    private AudioTrack audioTrack = null;

    /**
     * Minimum AudioTrack buffer for the chosen rate, used as the least sample count of every
     * outgoing waveform.
     */
    private int maxJitter;

    /**
     * Cleared by stopMeasure and stopRecordAndReading to end the reader loop.
     */
    private volatile boolean isReading = true;
    /** The reader thread of the latest start; an earlier one ends once it is replaced. */
    private volatile Thread readingThread;

    /**
     * Noise threshold for Filter: samples quieter than this become 0. The value 2000 is the
     * default and also the marker that enables calibration sampling in the reader thread.
     */
    private int amplitudeVolt = 2000;
//---------------------------------------------------------------//

    //解码的电平计数结构体
    private short[] lastAdcValue = new short[30];


    //收发控制变量
    private short oldChangeState = 0;
    /**
     * Run lengths in samples of the current quiet and non-quiet stretches; both saturate at 250.
     */
    private short ADCHighcount = 0;
    private short ADCLowcount = 0;
    /**
     * Counts burst lengths gathered in voiceData for the byte being decoded, from 0 to 7.
     */
    private short voiceDIndex = 0;
    private short[] voiceData = new short[100];
    /**
     * Set to 1 when VOICE_IRQHandler completes a packet.
     */
    private short F_Cmd_All = 0;
    /**
     * Parser state for VOICE_IRQHandler: 0 awaits the start byte, 1 the length, 2 the payload;
     * Dmx_Incnt counts payload bytes against Max_cnt.
     */
    private short Edx_Step = 0;
    private short Dmx_Incnt = 0;
    private short Max_cnt = 0;
    /**
     * Received packet: start byte, length, checksum, message type, then data; the length clamp in
     * VOICE_IRQHandler keeps writes within its 30 entries.
     */
    private short[] Eind = new short[30];
    /**
     * Raw counts from the last type 11 reply.
     */
    private int ClearData;
    private int RedData;
    private int GreenData;
    private int BlueData;

    /**
     * CIEx and CIEy come from a type 3 reply; CIEu and CIEv are derived from them.
     */
    private double CIEx;
    private double CIEy;
    private double CIEu;
    private double CIEv;

    //---------------------------------------------------------------//
    private boolean InsertEarPhone = false;

    //采样
    private short[] samplingBuffer = new short[44100 * 4 * 600 / 1000];
    /**
     * Calibration state shared with the reader thread: samplingIndex is the fill position in
     * samplingBuffer, and samplingValue is the derived threshold, 0 until one is found.
     */
    private volatile int samplingIndex = 0;
    private volatile int samplingValue = 0;
    /**
     * isMeasureing lets the reader thread read and decode; isSampling allows calibration and is
     * cleared once a threshold is found or measuring stops.
     */
    private volatile boolean isMeasureing = false;
    private volatile boolean isSampling = false;
    /**
     * Set once the threshold has been stored, which ends calibration for this instance.
     */
    private boolean isSamplingSaved = false;

    //---------------------------------------------------------------//
    private short[] audioRecordDataBuffer = new short[44100];
    /**
     * Sample count returned by the latest read, or a negative error code.
     */
    private int audioRecordDataBufferLength = 0;


    //广播
    private HeadsetPlugReceiver headsetPlugReceiver;

    /**
     * Serializes use of audioTrack and audiodata among the send methods and shakeHand.
     */
    private Lock lock = new ReentrantLock();

    private AudioCommunicationManager(Context context) {
        this.context = context;
        isReading = true;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Recorder and track share this rate, so the quarter-rate carrier and the burst lengths
        // counted in samples both scale with it.
        ValidSampleRate vsr = getValidSampleRates();
        Log.i(TAG, "ValidSampleRate:buffer:" + vsr.bufferSize + ",rate:" + vsr.rate);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                vsr.rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, vsr.bufferSize);

        // 获取最小的jitter
        maxJitter = AudioTrack.getMinBufferSize(vsr.rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Streaming mode: each send plays the track, writes one whole waveform, then stops it.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, vsr.rate,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                maxJitter, AudioTrack.MODE_STREAM);


        for (int i = 0; i < 12; i++) {
            zero[i] = 1;
        }
        for (int i = 0; i < 40; i++) {
            one[i] = 1;
        }
        // A saved threshold replaces the default; 0 means none was saved, since
        // getAmplitudeVoltValue returns 0 for a missing key.
        amplitudeVolt = getAmplitudeVoltValue();
        Log.i(TAG, "Load AmplitudeVolt:" + amplitudeVolt);
        if (amplitudeVolt == 0) {
            //默认音量
            amplitudeVolt = 2000;
        }

        // Headset events update InsertEarPhone, which gates calibration sampling and
        // send_stopRead.
        headsetPlugReceiver = new HeadsetPlugReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(headsetPlugReceiver, intentFilter);
        // Remembers the current music volume, because each send raises it to the maximum;
        // restoreVoice puts it back on release.
        saveOriginalVoice();
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    /**
     * Throws until initialized has run at least once.
     */
    public static AudioCommunicationManager getInstance() throws Exception {
        if (isInitFinished) {
            return instance;
        } else {
            throw new Exception("AudioCommunication instance must be initialized in Application first!");
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance; later calls with another
     * Context are ignored while an instance exists.
     */
    public synchronized static void initialized(Context context) {
        if (instance == null) {
            instance = new AudioCommunicationManager(context);
            isInitFinished = true;
        }
    }

    /**
     * The stop command must go out before stopTrack, because send_stopRead plays through
     * audioTrack, which stopTrack releases and nulls.
     */
    public void release() {
        stopRecordAndReading();
        stopTrack();
        context.unregisterReceiver(headsetPlugReceiver);
        restoreVoice();
        instance = null;
    }

    /**
     * Each rate with a positive minimum buffer replaces the previous pick, so the result is the
     * last supported rate in list order, e.g. 44100 whenever the device supports it.
     */
    public ValidSampleRate getValidSampleRates() {
        int[] rates = {8000, 11025, 16000, 22050, 44100};  // add the rates you wish to check against
        ValidSampleRate validRate = new ValidSampleRate();

        for (int rate : rates) {  // add the rates you wish to check against
            int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                validRate = new ValidSampleRate();
                validRate.bufferSize = bufferSize;
                validRate.rate = rate;
            }
        }

        return validRate;
    }


    //保存原始音量
    private void saveOriginalVoice() {
        int originalValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SharedPreferences SPsetVoice = context.getSharedPreferences("comm_set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SPsetVoice.edit();
        editor.putInt("OriginalVoice", originalValue);
        editor.commit();
    }

    private void restoreVoice() {
        SharedPreferences SPgetVoice = context.getSharedPreferences("comm_set", Context.MODE_PRIVATE);
        // Falls back to 50 when no value was stored.
        int orignalVoice = SPgetVoice.getInt("OriginalVoice", 50);
        //还原原方案
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                orignalVoice, 0);
        Log.i(TAG, " restoreVoice() originalVoice :" + orignalVoice);
    }

    /*   获取是否插入耳机   */
    public boolean isInsertEarPhone() {
        return InsertEarPhone;
    }


    /*   设置是否插入耳机   */
    void setInsertEarPhone(boolean InsertEarPhone) {
        this.InsertEarPhone = InsertEarPhone;
    }

    /*  修改系统音量为最大音量    ；  会影响到其他普通音频播放 */
    private void changeVolume() {
        int MaxVoice = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int nowVoice = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (nowVoice != MaxVoice) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MaxVoice, 0);
        }
    }

    /**
     * Sends two wake-up bursts 50 ms apart, clears the calibration samples, starts recording, then
     * sends two read requests 50 ms apart. This blocks the caller. Each call starts a new reader
     * thread, which stopMeasure ends by clearing isReading; the thread of an earlier call has
     * ended before the new one starts.
     */
    public void startMeasure() {
        isMeasureing = true;
        isReading = true;
        startRecordAndReading();
        startActive();
        // Clears the whole calibration buffer, 105840 samples, so a new sampling pass starts from
        // zero.
        for (int i = 0; i < 44100 * 4 * 600 / 1000; i++) {
            samplingBuffer[i] = 0;
        }
        samplingIndex = 0;
        samplingValue = 0;
        isMeasureing = true;
        isSampling = true;
        // Recording starts before the read requests go out, so the reply can be captured.
        audioRecord.startRecording();
        try {
            send_ReadExCCT();
            Thread.sleep(50);
            send_ReadExCCT();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void stopMeasure() {
        // Ends the reader loop; samplingValue and amplitudeVolt keep any threshold already found.
        isReading = false;
        isMeasureing = false;
        isSampling = false;
        // stop on an uninitialized recorder throws.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.stop();
        }
    }

   /*   终端激活   */

    public void shakeHand() {
        // Plays the wake-up tone; the lock keeps it from interleaving with a request, and finally
        // stops the track even if building or writing the waveform fails.
        lock.lock();
        try {
            changeVolume();
            audioTrack.play();
            audiodata = GetWakeUpPacket(maxJitter);
            audioTrack.write(audiodata, 0, audiodata.length);
        } finally {
            audioTrack.stop();
            lock.unlock();
        }
    }

    private void startActive() {
        try {
            shakeHand();
            Thread.sleep(50);
            shakeHand();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*   ReadExCCT   */
    private void send_ReadExCCT() {
        lock.lock();
        try {
            changeVolume();
            audioTrack.play();
            // Layout shared by every request: byte 0 is 0xA0, byte 1 counts the bytes after it,
            // byte 2 holds the checksum that setCRC fills, byte 3 is the command. Here 160 + 2 + 2
            // = 164, so byte 2 becomes 0xA4.
            byte[] temp = new byte[]{(byte) 0xA0, (byte) 0x02, 0, 0x02};
            setCRC(temp);
            audiodata = GetSendDataFromPacket(temp, maxJitter);
            audioTrack.write(audiodata, 0, audiodata.length);
        } finally {
            audioTrack.stop();
            lock.unlock();
        }
    }

    /*   SetFactoryID   */
    public void send_setFactoryId(byte[] ID) {
        // ID needs at least five bytes, otherwise building the packet throws before anything
        // plays; the length byte 7 counts the checksum, command and five ID bytes.
        lock.lock();
        try {
            changeVolume();
            byte[] temp = new byte[]{(byte) 0xA0, (byte) 0x07, 0, 0x14, ID[0], ID[1], ID[2], ID[3], ID[4]};
            setCRC(temp);
            audioTrack.play();
            audiodata = GetSendDataFromPacket(temp, maxJitter);
            audioTrack.write(audiodata, 0, audiodata.length);
        } finally {
            audioTrack.stop();
            lock.unlock();
        }
    }

    /*   ReadFactoryID   */
    public void send_readFactoryId() {
        lock.lock();
        try {
            changeVolume();
            audioTrack.play();
            byte[] temp = new byte[]{(byte) 0xA0, (byte) 0x02, 0, 0x16};
            setCRC(temp);
            audiodata = GetSendDataFromPacket(temp, maxJitter);
            audioTrack.write(audiodata, 0, audiodata.length);
        } finally {
            audioTrack.stop();
            lock.unlock();
        }
    }

    /*   通知终端停止发送   */
    private void send_stopRead() {
        // Sent only while a headset is marked as plugged in; otherwise nothing happens.
        if (isInsertEarPhone()) {
            lock.lock();
            try {
                changeVolume();
                audioTrack.play();
                byte[] temp = new byte[]{(byte) 0xA0, (byte) 0x02, 0, 0x00};
                setCRC(temp);
                audiodata = GetSendDataFromPacket(temp, maxJitter);
                audioTrack.write(audiodata, 0, audiodata.length);
            } finally {
                audioTrack.stop();
                lock.unlock();
            }
        }

    }


//////////////////////////////////////////////////////////////////////////////////////////////

    /*  设置CRC校验   */
    private void setCRC(byte[] data) {
        // Sums every byte as unsigned, then removes byte 2's own value so whatever it held is
        // ignored, and stores the sum mod 256 in byte 2. Arrays shorter than 4 are left unchanged.
        // createCRC checks replies the same way after byte 2 is zeroed.
        int size = data.length;
        int sum = 0;
        if (size >= 4) {
            for (int i = 0; i < size; i++) {
                sum += (data[i] & 0xFF);
            }
            sum -= (data[2] & 0xFF);
            data[2] = (byte) (sum % 256);
        }
    }

    /*   解码回调函数  */
    private void callback_DwAudioIn() {
        // The screen clears the listener from the main thread while this decoding thread may
        // still be answering: it is read once, so a cleared one is not called.
        OnMeasureListener listener = onMeasureListener;

        int i;
        String tempString = "";
        // Total packet size: start byte and length byte plus the Eind[1] bytes that follow, at
        // most 22.
        short len = (short) (Eind[1] + 2);
        for (i = 0; i < len; i++) {
            tempString += String.format("%02X", Eind[i]) + ",";
        }

        //CRC检测
        short crc = Eind[2];
        Eind[2] = 0;
        short temp = createCRC(Eind, len);
        if (crc != temp) {
            Log.e("TLVision", "CRC 错误:" + tempString);
        } else {
            short MessageType = Eind[3];
            switch (MessageType) {
                // Factory ID reply: the five ID bytes are only logged.
                case 23:
                    // 出厂ID应答
                    byte[] FactoryID = {
                            (byte) Eind[4],
                            (byte) Eind[5],
                            (byte) Eind[6],
                            (byte) Eind[7],
                            (byte) Eind[8]
                    };
                    Log.e("TLVision", "FactoryID:" + FactoryID[0] + "," + FactoryID[1] + "," + FactoryID[2] + "," + FactoryID[3] + "," + FactoryID[4]);
                    break;
                case 11:
                    // RGBC应答
                    ClearData = (Eind[4] * 256 + Eind[5]);
                    RedData = (Eind[6] * 256 + Eind[7]);
                    GreenData = (Eind[8] * 256 + Eind[9]);
                    BlueData = (Eind[10] * 256 + Eind[11]);
                    Log.e("TLVision", "C:" + ClearData + ", R:" + RedData + " G:" + GreenData + ", B:" + BlueData);
                    nowRGBC = "C:" + ClearData + ", R:" + RedData + ", G:" + GreenData + ", B:" + BlueData + "\n";
                    break;
                case 3:
                    // 照度、色温、色坐标及电量应答
                    nowLxData = Integer.toString(Eind[4] * 256 + Eind[5]);
                    nowCCTData = Integer.toString(Eind[6] * 256 + Eind[7]);

                    // Coordinates arrive scaled by 1000: bytes 0x01, 0x3A give 314, so 0.314.
                    CIEx = (double) (Eind[8] * 256 + Eind[9]);
                    CIEx = CIEx / 1000.0;

                    CIEy = (double) (Eind[10] * 256 + Eind[11]);
                    CIEy = CIEy / 1000.0;

                    int power = (int) Eind[12];


                    // CIE 1960 u and v from x and y, sharing the denominator -2x + 12y + 3.
                    CIEu = 4 * CIEx / (-2 * CIEx + 12 * CIEy + 3);
                    CIEv = 6 * CIEy / (-2 * CIEx + 12 * CIEy + 3);

                    DecimalFormat df = new DecimalFormat("0.000");

                    // On the first reply after calibration has found a threshold, it is stored,
                    // and only if none is stored yet; the next constructor then loads it, so
                    // sampling stays off.
                    if (!isSamplingSaved && samplingValue > 0) {
                        if (getAmplitudeVoltValue() == 0) {
                            saveAmplitudeVoltValue(amplitudeVolt);
                            Log.i(TAG, "save AmplitudeVolt:" + amplitudeVolt);
                            isSamplingSaved = true;
                        }
                    }
                    // Runs on the reader thread, not the main thread.
                    if (listener != null) {
                        listener.onCCTResult(nowCCTData);
                        listener.onLuxResult(nowLxData);
                        listener.onColorCoordinateResult(df.format(CIEx), df.format(CIEy), df.format(CIEu), df.format(CIEv));
                        listener.onBatteryResult(power);
                    }
                    break;
                case 15:
                    // 3x3矩阵参数应答
                    int size = 3;
                    // Nine signed 16-bit values, high byte first, each divided by 1000: bytes
                    // 0xFF, 0x38 build -200, so -0.2.
                    double[][] M2 = new double[size][size];
                    byte[] bData = new byte[2];
                    for (i = 0; i < size; i++) {
                        for (int j = 0; j < size; j++) {
                            int index = (i * size + j) * 2;
                            bData[0] = (byte) Eind[index + 4];
                            bData[1] = (byte) Eind[index + 5];
                            short share = 0;

                            share |= bData[0] & 0xFF;
                            share = (short) (share << 8);

                            share |= bData[1] & 0xFF;

                            M2[i][j] = share / 1000.0;
                        }
                    }
                    break;
                case 19:
                    // 电池电量应答
                    Log.e("TLVision", "电池电量:" + Eind[4]);
                    // Battery-only reply: the level is the single byte Eind[4], from 0 to 255.
                    if (listener != null) {
                        listener.onBatteryResult(Eind[4]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*SharedPreferences 存储读取幅值*/
    private int getAmplitudeVoltValue() {
        // Returns 0 when nothing is stored, which callers treat as not calibrated.
        SharedPreferences SPgetAmplitudeVolt = context.getSharedPreferences("comm_set", Context.MODE_PRIVATE);
        return SPgetAmplitudeVolt.getInt("AmplitudeVolt", 0);
    }

    private void saveAmplitudeVoltValue(int amplitudeVolt) {
        SharedPreferences SPnewAmplitudeVolt = context.getSharedPreferences("comm_set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SPnewAmplitudeVolt.edit();
        editor.putInt("AmplitudeVolt", amplitudeVolt);
        editor.commit();
    }

    /*线程读取音频线程*/
    private void startRecordAndReading() {
        // release nulls the field, perhaps between this thread's loop check and its read: a
        // released recorder only answers the read with an error code.
        final AudioRecord recorder = audioRecord;
        Thread recordAndReading = new Thread() {
            public void run() {
                // Either check ends this thread: stopMeasure clears isReading, and a later start
                // replaces readingThread. While isMeasureing is false the loop keeps running
                // without reading.
                while (isReading && readingThread == this) {
                    if (isMeasureing) {
                        // Reads up to 8820 samples, 200 ms at 44100 Hz; a negative error code
                        // makes RecByteNew's loop run zero times, though Filter still runs.
                        audioRecordDataBufferLength =
                                recorder.read(audioRecordDataBuffer, 0, 44100 * 200 / 1000);

                        // Calibration runs only until a threshold is found, with a headset plugged
                        // in, and while the default 2000 is still in force.
                        if (!isSamplingSaved
                                && samplingValue == 0
                                && InsertEarPhone
                                && isSampling
                                && amplitudeVolt == 2000) {
                            // Twelve chunks of 8820 fill the 105840-sample buffer; after the
                            // twelfth, samplingIndex reaches 105840 and calThreshold runs on the
                            // whole buffer.
                            System.arraycopy(audioRecordDataBuffer, 0, samplingBuffer, samplingIndex, 44100 * 200 / 1000);
                            samplingIndex += 44100 * 200 / 1000;
                            if (samplingIndex >= 44100 * 4 * 600 / 1000 - 1) {
                                samplingIndex = 0;
                                samplingValue = calThreshold(samplingBuffer);
                                if (samplingValue > 0) {
                                    // 2000 marks the default in the check above, so a derived 2000
                                    // is moved to 2001; for example, a peak of 10000 gives 10000 ×
                                    // 0.2 = 2000.
                                    if (samplingValue == 2000) {
                                        samplingValue = 2001;
                                    }
                                    amplitudeVolt = samplingValue;
                                    isSampling = false;
                                    Log.i("AudioCommunication", "AmplitudeVolt:" + amplitudeVolt);
                                }
                            }
                        }

                        try {
                            RecByteNew(audioRecordDataBuffer, audioRecordDataBufferLength);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // The thread of an earlier start sees isReading true again, so it is replaced, and it
        // finishes its read and decoding before this one starts on the same buffer.
        Thread previous = readingThread;
        readingThread = recordAndReading;
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        recordAndReading.start();
    }

    /**
     * Releases the recorder and nulls the field, so it fits only inside release.
     */
    private void stopRecordAndReading() {
        send_stopRead();
        isReading = false;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }


    private void stopTrack() {
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
    }

    /*------------------------------------------*/
    /*  接收解析函数   */


    private void RecByteNew(short[] PCM, int num) throws IOException {
        int i, j;
        short tempSame;
        // Burst-length limits in samples: a quiet run longer than 88 abandons the partial byte,
        // and a burst shorter than 42 decodes as a 0 bit.
        final short onebitTime = 88;
        final short halfbitTime = 42;


        // Filters the whole buffer, not just num samples, zeroing everything below amplitudeVolt.
        Filter(PCM);

        for (i = 0; i < num; i++) {
            //记录移位计数
            for (j = 0; j < 7; j++) {
                lastAdcValue[j] = lastAdcValue[j + 1];
            }
            lastAdcValue[7] = PCM[i];

            // 1 means the last 8 filtered samples are all zero (quiet); 0 means signal is present.
            tempSame = isApproximate_3data(lastAdcValue);
            if (tempSame == 1) {
                //持续高电平
                ADCHighcount++;
                if (ADCHighcount > 250)
                    ADCHighcount = 250;

                //超过一位宽度停止解码
                if (ADCHighcount > onebitTime) {
                    if (voiceDIndex != 0)
                        voiceDIndex = 0;
                }

                // Reached once per long quiet stretch because the count stops at 250; it resets
                // the parser so a packet cut off midway does not merge with the next one.
                if (ADCHighcount == 200) {
                    //超时超宽，不解码也进行空闲处理
                    Edx_Step = 0;
                    voiceDIndex = 0;
                }
            } else {

                ADCLowcount++;
                if (ADCLowcount > 250)
                    ADCLowcount = 250;
            }

            // On each change of state, entering quiet ends a burst and records its length, while
            // leaving quiet restarts the burst count.
            if (oldChangeState != tempSame) {
                oldChangeState = tempSame;
                if (tempSame == 1) {
                    ADCHighcount = 0;
                    // A burst under 3 samples is not stored, and the method returns at once,
                    // leaving the remaining samples of this buffer undecoded.
                    if (ADCLowcount < 3) {
                        //低电平长度太短时直接返回不进行解码
                        return;
                    }

                    voiceData[voiceDIndex] = ADCLowcount;
                    voiceDIndex++;

                    //达到8个计数返回数值
                    if (voiceDIndex >= 8) {
                        voiceDIndex = 0;

                        // Eight burst lengths make one byte, with the first burst as the top bit:
                        // lengths 20, 50, 20, 20, 50, 50, 20, 50 give 01001101, 0x4D.
                        int retValue = 0;
                        for (j = 0; j < 8; j++) {
                            if (voiceData[j] < halfbitTime) {
                                retValue = (short) (retValue << 1);
                            } else {
                                retValue = (short) ((retValue << 1) | 1);
                            }
                        }
                        VOICE_IRQHandler((short) retValue);
                    }
                } else {

                    ADCLowcount = 0;
                }
            }
        }
    }

    /*最近8个采样全为0时返回1，否则返回0*/
    private short isApproximate_3data(short[] data) {
        short i;
        for (i = 0; i <= 7; i++) {
            if (data[i] != 0)
                return 0;
        }
        return 1;
    }

    /*解析状态机*/
    private void VOICE_IRQHandler(short A) {
        switch (Edx_Step) {
            case 0: {
                Eind[0] = A;
                // Bytes before 0xA1 are dropped, which also resynchronises the parser after noise.
                if (0xA1 == A) {
                    Edx_Step = 1;
                } else {
                    Edx_Step = 0;
                }
            }
            break;
            case 1: {
                //限制长度至20，防止算错超范围
                if (A > 20) {
                    A = 20;
                }
                Eind[1] = A;
                Max_cnt = A;
                Dmx_Incnt = 0;
                Edx_Step = 2;

            }
            break;
            case 2: {
                //接收数据
                Eind[Dmx_Incnt + 2] = A;
                Dmx_Incnt++;
                // A length of 0 still stores one byte before this check ends the packet.
                if (Dmx_Incnt >= Max_cnt) {
                    Edx_Step = 0;
                    //置收包完成标志
                    F_Cmd_All = 1;
                    callback_DwAudioIn();
                }
            }
            break;
            default:
                Edx_Step = 0;
                break;
        }
    }

    /*计算CRC*/
    private short createCRC(short[] data, int lenth) {
        // Signed sum of shorts mod 256; received bytes are 0 to 255, so this matches setCRC's
        // unsigned sum.
        int sum = 0;
        int i;
        for (i = 0; i < lenth; i++) {
            sum += data[i];
        }
        return (short) (sum % 256);
    }

    /*滤波*/
    private void Filter(short[] data) {
        //简要滤波
        int dataSize = data.length;
        int i;
        for (i = 0; i < dataSize; i++) {
            if ((Math.abs(data[i])) < amplitudeVolt) {
                data[i] = 0;
            }
        }
    }

/*------------------------------------------*/

    /*唤醒包*/
    private short[] GetWakeUpPacket(int minisize) {
        // Continuous tone for 2500 samples; any extra length up to minisize stays silent.
        final int size = 2500;
        short[] finaldata;

        if (minisize <= size) {
            finaldata = new short[size];
        } else {
            finaldata = new short[minisize];
        }

        int i;
        double finalangle = 0;
        // Quarter-turn steps give the repeating samples 0, 30000, 0, -30000, a tone at a quarter
        // of the sample rate.
        double angle = Math.PI * 0.5;
        for (i = 0; i < size; i++) {
            finaldata[i] = (short) (Math.sin(finalangle) * 30000.0 * 1.0);
            finalangle += angle;
        }

        return finaldata;
    }

    /*唤发送包*/
    private short[] GetSendDataFromPacket(byte[] packet, int minisize) {
        int i, j;
        // Each packet byte becomes 720 samples, so a 4-byte request gives 2880. Only size samples
        // are modulated, so any padding up to minisize stays silent.
        int size = packet.length * 720;

        byte[] bytedata;
        short[] finaldata;

        if (minisize <= size) {
            bytedata = new byte[size];
            finaldata = new short[size];
        } else {
            bytedata = new byte[minisize];
            finaldata = new short[minisize];
        }

        for (i = 0; i < packet.length; i++) {
            byte[] temp = GetSendDataFromeByte(packet[i]);
            for (j = 0; j < 720; j++) {
                bytedata[i * 720 + j] = temp[j];
            }
        }

        double finalangle = 0;
        double angle = Math.PI * 0.5;
        for (i = 0; i < size; i++) {
            // The gate byte, 0 or 1, switches the carrier off or on sample by sample.
            finaldata[i] = (short) (Math.sin(finalangle) * 30000.0 * bytedata[i]);
            finalangle += angle;
        }

        return finaldata;
    }

    /*转换数据包到tlb数据*/
    private byte[] GetSendDataFromeByte(byte data) {
        int i, j;
        byte temp;

        byte[] returndata = new byte[720];

        // Most significant bit first: each bit takes 80 samples from zero or one, then 80 silent
        // samples end the byte.
        for (i = 0; i < 8; i++) {
            temp = (byte) (data & 0x80);
            if (temp == 0) {
                for (j = 0; j < 80; j++) {
                    returndata[i * 80 + j] = zero[j];
                }
            } else {
                for (j = 0; j < 80; j++) {
                    returndata[i * 80 + j] = one[j];
                }
            }
            data = (byte) (data << 1);
        }
        for (i = 640; i < 720; i++) {
            returndata[i] = 0;
        }
        return returndata;
    }

    /**
     * Buffers of 100000 samples or fewer give 0. Only samples 40000 to 84999 are scanned for the
     * highest positive value, and a peak up to 2000 gives 0, meaning no threshold. Otherwise the
     * peak, clamped to 10000..30000, picks a ratio from 0.2 to 0.5 that scales the unclamped peak:
     * a peak of 20000 gives ratio 0.35 and threshold 7000, and a peak of 5000 gives ratio 0.2 and
     * threshold 1000.
     */
    private int calThreshold(short[] data) {
        int i = 0;
        final int from = 40000;
        final int length = 45000;
        int max = 1;
        final double ratiostart = 0.2;
        final double ratioend = 0.5;
        final double maxstart = 10000.0;
        final double maxend = 30000.0;

        if (data.length <= 100000) {
            return 0;
        } else {
            for (i = 0; i < length; i++) {
                if (data[i + from] >= max) {
                    max = data[i + from];
                }
            }
            if (max > 2000) {
                int maxtemp = max;
                if (maxtemp < (int) maxstart) {
                    maxtemp = (int) maxstart;
                }
                if (maxtemp > (int) maxend) {
                    maxtemp = (int) maxend;
                }
                double ratio = (maxtemp - maxstart) / (maxend - maxstart) * (ratioend - ratiostart) + ratiostart;
                return (int) (max * ratio);
            } else {
                return 0;
            }
        }
    }
}
