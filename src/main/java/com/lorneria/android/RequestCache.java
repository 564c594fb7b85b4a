/*
 * Throttles repeated requests by remembering, per request string, the time it was last accepted,
 * in a single process-wide instance. addRequest accepts a request the first time it is seen, or
 * when the new time exceeds the stored one by more than timeSpace, and then stores the new time.
 * Otherwise it rejects the request and keeps the stored time. Entries are capped at maxSize with
 * oldest-first eviction: cacheMap holds the times and listQueue the insertion order, kept in step
 * by the private put() and remove(). Public methods forward to the static instance.
 */
package com.lorneria.android;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求适配器实体，有两种状态：
 * 1--该请求已经发出
 * 2--该请求是第一次发出
 *
 */
public class RequestCache {

    private static RequestCache instance;
    
    private static final int DEFAULT_MAX_SIZE  = 100;      //默认缓存的最大大小
    private static final float DEFAULT_LOAD_FACTOR= 0.75F;//默认的加载因子
    private static final int DEFAULT_CONCURRENCYLEVEL= 100;//缓存的并发访问数
    /**
     * 5*60*1000 is five minutes in milliseconds; addRequest compares it with differences between
     * the caller's timeMsel values, so those values must use the same unit.
     */
    private static final long DEFAULT_TIMESPACE= 5*60*1000;//重复请求的间隔时间

    private int maxSize;                         //表示缓存的最大容量       
    private long timeSpace;                      //表示重复请求的最小间隔
    /**
     * 加载因子，默认为0.75F
     */
    private float factor;
    
    private ConcurrentHashMap<String,Long> cacheMap;  //缓存队列
    private ArrayBlockingQueue<String> listQueue;//记录缓存的顺序，遵循先进先出的机制。这里面的值是cacheMap的键

    
    /**
     * 获取请求的适配器的初始缓存机制的一个实例。
     * <p>
     * 第一次使用的时候，会首先进行初始化。之后每次调用该方法，都会返回该实例化的对象。
     * 初始缓存的最大容量为100，加载因子为0.75F,时间间隔为五分钟
     * <p>
     * 注意：该实例化方法是线程安全的，能够被多线程调用
     * @return
     */
    public synchronized static RequestCache getInstance(){
        if(instance == null)
            instance = new RequestCache();
        return instance ;
    }
    /**
     * Returns 0 for an unknown request, which cannot be told apart from a recorded time of 0.
     */
    public long getReuestTime(String request){
        //注意，这里一定要用单例instance的方法
        Long time = instance.get(request);
        return time == null ? 0 : time;
    }
    public synchronized boolean addRequest(String request,long timeMsel){
    	boolean result = false;
        //注意，这里一定要用单例instance的方法
        Long o = instance.get(request);
        if(o==null){
            instance.put(request, timeMsel);
            result = true;
        }else{
            long time = instance.get(request);
            // The difference must be strictly greater than timeSpace: with timeSpace 5 and stored
            // time 1, time 7 gives 6 and is accepted, time 6 gives exactly 5 and is rejected, and
            // an earlier time such as 3 gives a negative value and is rejected.
            if(timeMsel-time>instance.timeSpace){
                // Removing before putting moves the request to the back of listQueue, so a
                // refreshed request is the last to be evicted.
                instance.remove(request);
                instance.put(request,timeMsel);
                result = true;
            }
        }
        return result;
    }
    public void removeRequest(String request){
        instance.remove(request);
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
     * 缓存的最大容量为maxSize，加载因子为factor，时间间隔为timespace
     * <p>
     * 注意：该构造方法并不是线程安全的。
     * @param maxSize
     * @param factor
     * @param timeSpace
     */
    private RequestCache(int maxSize,float factor,long timeSpace){
        this.maxSize = maxSize;
        this.factor  = factor;
        this.timeSpace = timeSpace;
        cacheMap  = new ConcurrentHashMap<String,Long>(this.maxSize,this.factor,DEFAULT_CONCURRENCYLEVEL);
        // The queue's capacity starts at maxSize; setMaxSize gives it a capacity that holds the new
        // maxSize.
        listQueue = new ArrayBlockingQueue<String>(this.maxSize,true);/** 注意，这里一定要设置为true
                                                             * 即底层是公平的可重入锁           
                                                             */
    }
    /**
     * 调用该构造方法参数，创建缓存对象
     * <p>
     * 缓存的最大容量为maxSize，使用默认的加载因子，时间间隔为timeSpace
     * <p>
     * 注意：该构造方法并不是线程安全的。
     * @param maxSize
     * @param timeSpace
     */
    private RequestCache(int maxSize,long timeSpace){
        this(maxSize,DEFAULT_LOAD_FACTOR,timeSpace);//最大容量maxSize，默认的加载因子0.75F
    }
    
    /**
     * 调用该构造方法，创建缓存对象，
     * <p>请求的适配器的最大缓存容量为100，
     * 并规定，若发相同的请求，若距离第一次请求时间间隔小于300000msel，就不再发请求
     * <p>
     * 注意：该构造方法并不是线程安全的。
     */
    private RequestCache(){
        this(DEFAULT_MAX_SIZE,DEFAULT_LOAD_FACTOR,DEFAULT_TIMESPACE);//最大MAX_SIZE，默认的加载因子0.75F,默认时间间隔
    }
    
    private synchronized  void put(String key,long val){
        /*当缓存大小大于等于maxSize的时候，要实现先进先出的缓存机制
         * 即移除最先进入缓存，这里使用listQueue队列来实现
         * 而cacheMap作为实际的存取Item的容器
         */
        while(listQueue.size()>=this.maxSize)
            cacheMap.remove(listQueue.poll()); //poll是移除队列首元素
        listQueue.offer(key);
        cacheMap.put(key,val);//存入对应值
    }
    private synchronized  void remove(Object key){
        if(key!=null){
            cacheMap.remove(key);
            listQueue.remove(key);
        }
    }
    private Long get(String key){
        return cacheMap.get(key);
    }
    private int size(){
        return cacheMap.size();
    }
    public synchronized void setMaxSize(int size){
        if(size>0){
            instance.maxSize = size;
            // The queued keys are copied in order into a queue large enough for both the new limit
            // and every existing key; any excess over the new limit is evicted by the next put.
            instance.listQueue = new ArrayBlockingQueue<String>(Math.max(size, instance.listQueue.size()), true, instance.listQueue);
        }
    }
    public int getMaxSize(){
        return instance.maxSize;
    }
    public void setTimeSpace(long timeSpace){
        // Zero or negative values are ignored, so the previous interval stays.
        if(timeSpace>0)
            instance.timeSpace = timeSpace;
    }
    public long getTimeSpace(){
        return instance.timeSpace;
    }
    
    /**
     * 当该类型的入口程序，测试该缓存的方法是否合理
     * @param args
     * @throws Exception 
     */
    public static void main(String[] args) throws Exception {
        RequestCache cache = RequestCache.getInstance();
        cache.setMaxSize(3);
        cache.setTimeSpace(5);
        System.out.println("listQueue.size() ="+cache.listQueue.size());
        System.out.println("cache.size() ="+cache.size());
        System.out.println("************************+");
        // With timeSpace 5, time 1 is accepted, 7 is accepted (7-1=6), and 3 is rejected (3-7 is
        // negative), so the print below shows 7.
        cache.addRequest("1",1);
        cache.addRequest("1",7);
        cache.addRequest("1",3);
        
        System.out.println("1 ="+RequestCache.getInstance().get("1"));
        System.out.println("listQueue.size() ="+cache.listQueue.size());
        System.out.println("cache.size() ="+cache.size());
        System.out.println("************************+");
        
        // Key 1 is already queued, so adding 7 to 13 with maxSize 3 first evicts 1, then 7 and
        // onward, ending with 11, 12 and 13.
        for(int i=7;i<14;++i){
            cache.addRequest(String.valueOf(i),i);
        }
        System.out.println("listQueue.size() ="+cache.listQueue.size());
        System.out.println("cache.size() ="+cache.size());
        System.out.println("************************+");
    }
}
