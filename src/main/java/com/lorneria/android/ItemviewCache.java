/*
 * Keeps up to maxSize ItemView objects keyed by article id in a single process-wide instance,
 * evicting the oldest insertions first. cacheMap stores the views and listQueue records the keys
 * in insertion order. The private put() and remove() keep the two in step under the instance lock,
 * and the public methods forward to the static instance. Replacing a key removes it first, so it
 * moves to the back of the queue. setMaxSize rebuilds the queue with the existing keys in their
 * order.
 */
package com.lorneria.android;

import com.lorneria.android.view.ItemView;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Item的缓存机制：
 * 1、有相应的get()和put(T key,T val)方法，在操作的时候，线程安全
 * 
 * 2、添加新缓存Item的时候，如果缓存满，则移除最先存入缓存的ItemView（先进先出）
 * 
 */
public class ItemviewCache {

    private static ItemviewCache instance;
    
    private static final int DEFAULT_MAX_SIZE  = 500;      //默认缓存的最大大小
    private static final float DEFAULT_LOAD_FACTOR= 0.75F;//默认的加载因子
    private static final int DEFAULT_CONCURRENCYLEVEL= 100;//缓存的并发访问数

    private int maxSize;                         //表示缓存的最大容量       
    /**
     * 加载因子，默认为0.75F
     */
    private float factor;
    
    private ConcurrentHashMap<String,ItemView> cacheMap;  //缓存队列
    private ArrayBlockingQueue<String> listQueue;//记录缓存的顺序，遵循先进先出的机制。这里面的值是cacheMap的键

    
    /**
     * 获取ViewItem初始缓存机制的一个实例。
     * <p>
     * 第一次使用的时候，会首先进行初始化。之后每次调用该方法，都会返回该实例化的对象。
     * 初始缓存的最大容量为500，加载因子为0.75F
     * <p>
     * 注意：该实例化方法是线程安全的，能够被多线程调用
     * @return
     */
    public synchronized static ItemviewCache getInstance(){
        if(instance == null)
            instance = new ItemviewCache();
        return instance ;
    }
    /**
     * Reads the concurrent map without taking the instance lock; returns null when the id is not
     * cached or has been evicted.
     */
    public ItemView getItemView(String aticleID){
        //注意，这里一定要用单例instance的方法
        return instance.get(aticleID);
    }
    /**
     * A null id or view is ignored. Re-adding an id removes it and then puts it, which resets its
     * queue position: with keys [7,8,9], re-adding 7 gives [8,9,7], so 8 is evicted next.
     */
    public synchronized void addItemView(String articleID,ItemView item){
        if(articleID == null || item == null)
            return;
        //注意，这里一定要用单例instance的方法
        ItemView o = instance.get(articleID);
        if(o==null)
            instance.put(articleID, item);
        else{
            instance.remove(articleID);
            instance.put(articleID , item);
        }
    }
    public void removeItemView(String articleID){
        //注意，这里一定要用单例instance的方法
        instance.remove(articleID);
    }
    public int cacheSize(){
        return instance.size();
    }
    public void clearCache(){
        instance.clear();
    }
    private void clear(){
        listQueue.clear();
        cacheMap.clear();
    }
    /**
     * 调用该构造方法参数，创建缓存对象
     * <p>
     * 缓存的最大容量为maxSize，加载因子为factor
     * <p>
     * 注意：该构造方法并不是线程安全的。
     * @param maxSize
     * @param factor
     */
    private ItemviewCache(int maxSize,float factor){
        this.maxSize = maxSize;
        this.factor  = factor;
        cacheMap  = new ConcurrentHashMap<String,ItemView>(this.maxSize,this.factor,DEFAULT_CONCURRENCYLEVEL);
        // The queue's capacity starts at maxSize; setMaxSize gives it a capacity that holds the new
        // maxSize.
        listQueue = new ArrayBlockingQueue<String>(this.maxSize,true);/** 注意，这里一定要设置为true
                                                             * 即底层是公平的可重入锁           
                                                             */
    }
    /**
     * 调用该构造方法参数，创建缓存对象
     * <p>
     * 缓存的最大容量为maxSize，使用默认的加载因子，timeSpace不被使用
     * <p>
     * 注意：该构造方法并不是线程安全的。
     * @param maxSize
     * @param timeSpace
     */
    private ItemviewCache(int maxSize,long timeSpace){
        this(maxSize,DEFAULT_LOAD_FACTOR);//最大容量maxSize，默认的加载因子0.75F
    }
    
    /**
     * 调用该构造方法，创建缓存对象，
     * <p>缓存的最大容量为500，加载因子为0.75F
     * <p>
     * 注意：该构造方法并不是线程安全的。
     */
    private ItemviewCache(){
        this(DEFAULT_MAX_SIZE,DEFAULT_LOAD_FACTOR);//最大容量maxSize，默认的加载因子0.75F
    }
    
    private synchronized  void put(String key,ItemView item){
        /*当缓存大小大于等于maxSize的时候，要实现先进先出的缓存机制
         * 即移除最先进入缓存，这里使用listQueue队列来实现
         * 而cacheMap作为实际的存取Item的容器
         */
        while(listQueue.size()>=this.maxSize)
            cacheMap.remove(listQueue.poll()); //poll是移除队列首元素
        listQueue.offer(key);
        cacheMap.put(key,item);//存入对应值
    }
    private synchronized  void remove(Object key){
        if(key!=null){
            cacheMap.remove(key);
            // ArrayBlockingQueue.remove searches the queue linearly, so removing a key costs time
            // proportional to the number of cached ids.
            listQueue.remove(key);
        }
    }
    private ItemView get(String key){
        return cacheMap.get(key);
    }
    private int size(){
        return cacheMap.size();
    }
    public synchronized void setMaxSize(int size){
        if(size>0){
            instance.maxSize = size;
            // The old keys are copied in order into a queue whose capacity is at least the current
            // count, so the copy fits. Any excess over the new size is evicted by the next put:
            // with 5 entries, setMaxSize(3) and then one put evicts 3 and leaves 3.
            instance.listQueue = new ArrayBlockingQueue<String>(Math.max(size, instance.listQueue.size()), true, instance.listQueue);
        }
    }
    public int getMaxSize(){
        return instance.maxSize;
    }
   
    
    /**
     * 当该类型的入口程序，测试该缓存的方法是否合理
     * @param args
     * @throws Exception 
     */
    public static void main(String[] args) throws Exception {
        ItemviewCache cache = ItemviewCache.getInstance();
        cache.setMaxSize(3);
        System.out.println("listQueue.size() ="+cache.listQueue.size());
        System.out.println("cache.size() ="+cache.size());
        System.out.println("************************+");
        
        System.out.println("listQueue.size() ="+cache.listQueue.size());
        System.out.println("cache.size() ="+cache.size());
        System.out.println("************************+");
        
        // With maxSize 3, adding keys 7 to 13 leaves only 11, 12 and 13, so both sizes printed
        // next are 3.
        for(int i=7;i<14;++i){
            cache.addItemView(String.valueOf(i),new ItemView(null));
        }
        System.out.println("listQueue.size() ="+cache.listQueue.size());
        System.out.println("cache.size() ="+cache.size());
        System.out.println("************************+");
    }
}
