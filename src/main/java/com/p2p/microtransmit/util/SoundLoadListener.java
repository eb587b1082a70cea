/*
 * A load callback that marks the owning CommonUtil's sounds as ready to play.
 */
package com.p2p.microtransmit.util;

import android.media.SoundPool;

/**
 * 音频异步监听接口
 *
 */
class SoundLoadListener implements SoundPool.OnLoadCompleteListener
{
    final CommonUtil owner;

    SoundLoadListener(CommonUtil commonUtil)
    {
        owner = commonUtil;
    }

    @Override
    public void onLoadComplete(SoundPool pool, int sampleId, int status)
    {
        // The flag is set on the first completed load of any sample, whatever its status. So
        // playSound may run before the second sound is ready.
        owner.soundLoaded = true;
        System.out.println("setOnLoadCompleteListener");
    }

}
