package com.elvezo.android.httpclasses;

import android.os.RecoverySystem;
import android.util.Log;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class MyCustomMultiPartEntity extends MultipartEntity {
    
	
	private final RecoverySystem.ProgressListener listener;
    /**
     * Static, so every entity and stream shares it. The latest constructor's fileLength is the divisor for
     * all uploads, including ones already writing.
     */
    private static long totallength=0;
	public MyCustomMultiPartEntity(final RecoverySystem.ProgressListener listener,long fileLength) {
        super();
        this.listener = listener;
        totallength=fileLength;
        Log.d("custom file len 0",String.valueOf(totallength));
    }
	public MyCustomMultiPartEntity(final HttpMultipartMode mode,
            final RecoverySystem.ProgressListener listener,long fileLength) {
        super(mode);
        this.listener = listener;
        totallength=fileLength;
        Log.d("custom file len",String.valueOf(totallength));
    }
	public MyCustomMultiPartEntity(final HttpMultipartMode mode,
            final String boundary, final Charset charset, final RecoverySystem.ProgressListener listener,long fileLength) {
        super(mode, boundary, charset);
        this.listener = listener;
        totallength=fileLength;
    }
	@Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Wrapping here means every byte the multipart body writes passes through the counter.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }
	

    // Reports the written share of totallength as a percentage to the listener
    public static class CountingOutputStream extends FilterOutputStream {
    		
        private final RecoverySystem.ProgressListener listener;
        private long transferred;
        public CountingOutputStream(final OutputStream out,
                final RecoverySystem.ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            this.transferred += len;
            Log.d("transfrerd 3", String.valueOf(this.transferred));
            // For example, 2500 of 10000 bytes gives 25. A totallength of 0 throws
            // ArithmeticException, and the value passes 100 when more bytes are written than fileLength.
            // Progress is reported before the bytes are written.
            int persent=(int) ((this.transferred*100)/totallength);
            System.out.println(String.valueOf(persent));
            this.listener.onProgress(persent);
            out.write(b, off, len);
        }
        @Override
        public void write(int b) throws IOException {
            this.transferred++;
            int persent=(int) ((this.transferred*100)/totallength);
            this.listener.onProgress(persent);
            out.write(b);
        }
    }

}
