/*
 * Keeps a user token in a file through FileStorageHelper. The token is replaced by a fresh random
 * 32-letter string once its next-update time has passed, and every new token is due again at 4:00
 * on the following day. afterInject must run after _fileStorageHelper is set and before getTokens
 * or getLifeTimeToken, which read _userTokens.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

import net.bravito.tranquilien.entities.UserTokens;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class UserTokenHelper implements Serializable {

    public final String USER_TOKENS_FILENAME = "bravito_usertoken";
    private final String ALLOWED_CHARACTERS ="aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ";
    @Bean
    protected FileStorageHelper _fileStorageHelper;

    private UserTokens _userTokens;
    private Random _random;

    @AfterInject
    protected void afterInject(){
        _random = new SecureRandom();
        // A null result is treated as no saved tokens yet, so a new token is generated and saved.
        _userTokens = (UserTokens) _fileStorageHelper.loadFromFile(USER_TOKENS_FILENAME);
        boolean save = false;
        if(_userTokens == null){
            _userTokens = new UserTokens();
            _userTokens.setUserToken(generateRandomString());
            save = true;
        }
        else{
            // For example, a token due at 4:00 today is replaced on the first creation after 4:00
            // and kept on any creation before that.
            if(_userTokens.getNextUserTokenUpdate().getTimeInMillis() < Calendar.getInstance().getTimeInMillis()){
                _userTokens.setUserToken(generateRandomString());
                save = true;
            }
        }

        if(save) {
            // The renewal time is always the next day. A token created at 22:30 or at 2:00 is due
            // at 4:00 on the following day, never later the same day.
            Calendar calendar = getTodayAt4am();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            _userTokens.setNextUserTokenUpdate(calendar);
            _fileStorageHelper.saveToFile(USER_TOKENS_FILENAME, _userTokens);
        }
    }

    /**
     * Milliseconds are not cleared, so the result keeps the current millisecond.
     */
    public Calendar getTodayAt4am() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,4);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        return calendar;
    }

    public String generateRandomString(){
        // Creates the generator lazily, because this method can be called before afterInject has
        // set it.
        if(_random==null){
            _random = new SecureRandom();
        }
        int length = 32;
        StringBuilder builder = new StringBuilder(length);
        for(int i=0; i< length; i++){
             // Each of the 32 characters is drawn uniformly from the 52 ASCII letters.
             builder.append(ALLOWED_CHARACTERS.charAt(_random.nextInt(ALLOWED_CHARACTERS.length())));
        }
        return builder.toString();
    }

    public UserTokens getTokens(){
        return _userTokens;
    }

    public String getLifeTimeToken(Context context){
        String lifeTimeToken = _userTokens.getLifeTimeToken();
        if(lifeTimeToken == null){
            // Falls back to the device's ANDROID_ID when no lifetime token is stored. The fallback
            // is returned only and is never saved into _userTokens.
            lifeTimeToken = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return lifeTimeToken;
    }
}
