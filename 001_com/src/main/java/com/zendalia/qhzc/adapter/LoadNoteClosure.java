package com.zendalia.qhzc.adapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoadNoteClosure extends AroundClosure {

    public LoadNoteClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objects) {
        // State holds adapter, pdfUrl, assoNo, joinPoint, in the order NotesRecordAdapter.loadRNote builds it.
        // Proceeding starts the download.
        Object[] state = this.state;
        NotesRecordAdapter.startDownload((NotesRecordAdapter) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
        return null;
    }
}
