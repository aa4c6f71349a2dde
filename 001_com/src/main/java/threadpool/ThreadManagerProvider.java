/*
 * Lazily creates one ThreadManagerImpl using double-checked locking; volatile makes other threads
 * see the instance fully built.
 */
package threadpool;

public class ThreadManagerProvider {

    private static volatile ThreadManagerApi instance;

    public static ThreadManagerApi get(){
        if(instance==null){
            synchronized (ThreadManagerProvider.class){
                if(instance == null){
                    instance = new ThreadManagerImpl();
                }
            }
        }
        return instance;
    }

}
